package unnamed;

/**
 * One entry of a module, as ModuleInfo.getBook gives it: a CachedChapter (an item of a SQLite
 * dictionary) or a WordEntryView (a row of a module file).
 */
public interface BookInfo {
  /**
   * The entry's key: its code, a Strong's number or a verse reference.
   */
  public Object getKey();

  /**
   * The entry's text, cut to maxlen characters and ".." when it is longer (-1: all of it).
   */
  public String getKey(int maxlen);

  public String getText();

  /**
   * The entry's heading.
   */
  public String getName();

  /**
   * The entries this one comes from ('|' between them), or null.
   */
  public String getKeyCode();

  /**
   * The entries that come from this one ('|' between them), or null.
   */
  public String getValue();
}
