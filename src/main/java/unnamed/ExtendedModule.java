package unnamed;

/**
 * A Bible module (.bbl); BibleModule holds all of it.
 */
public final class ExtendedModule extends BibleModule {
  public ExtendedModule(String path) {
    super(path);
  }
}
