package unnamed;

/**
 * One term of a search; KeyNormalizer holds all of it.
 */
public final class FilterRule extends KeyNormalizer {
  FilterRule(FilterSet options, ModuleInfo module, String term) {
    super(options, module, term);
  }
}
