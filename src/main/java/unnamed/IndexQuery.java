package unnamed;

/**
 * A search in one module; DefaultStyle holds all of it. owner is the search form that starts it
 * (null when none); the search does not use it. verses asks for a table of verses (a Bible
 * search) rather than of entries.
 */
public final class IndexQuery extends DefaultStyle {
  public IndexQuery(Object owner, boolean verses, ModuleInfo module, String expression, FilterSet options) {
    super(verses, module, expression, options);
  }

  /**
   * An empty search, whose table the caller fills with verses.
   */
  public IndexQuery(Object owner, boolean verses, ModuleInfo module) {
    super(verses, module, null, null);
  }
}
