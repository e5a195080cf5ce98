package unnamed;

/**
 * The word order of a module's WORD table as ModuleBuilder writes it: the SearchCache collation,
 * so that the readers' binary searches with a SearchCache find the words.
 */
public final class ResultFilter extends SearchCache {
  public ResultFilter(String nonSearchableDelims, String searchableDelims, String delimiters) {
    super(nonSearchableDelims, searchableDelims, delimiters);
  }
}
