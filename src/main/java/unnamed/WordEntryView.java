package unnamed;

/**
 * A row of a module file (a verse of a Bible, an entry of a dictionary, commentary or
 * cross-reference module) as a BookInfo.
 */
public final class WordEntryView implements BookInfo {
  private BibleWordIndex module;
  private int row;

  public void init(BibleWordIndex module, int row) {
    this.module = module;
    this.row = row;
  }

  /**
   * A dictionary's key text (Dictionary.getKeyText), a verse's reference ("Gen 1:1"), or else
   * the entry's heading.
   */
  public Object getKey() {
    if (module instanceof Dictionary) return ((Dictionary) module).getKeyText(row);
    if (module.bookColumn != -1) {
      return AppConfig.books.verseNumber(module.bibleTable.intAt(row, module.bookColumn),
          module.bibleTable.intAt(row, module.chapterColumn), module.bibleTable.intAt(row, module.verseColumn));
    }
    return getName();
  }

  public String getKey(int maxlen) {
    return module.getVerseKey(row, maxlen);
  }

  public String getText() {
    return getKey(-1);
  }

  /**
   * The heading (WORDSCRIPT) of the entry, or its key when it has none.
   */
  public String getName() {
    if (module.wordScriptColumn != -1) return module.bibleTable.getString(row, module.wordScriptColumn);
    return "" + getKey();
  }

  public String getKeyCode() {
    return module.bibleTable.hasColumn("ETYMOLOGY_FROM") ? module.bibleTable.getString(row, "ETYMOLOGY_FROM") : null;
  }

  public String getValue() {
    return module.bibleTable.hasColumn("ETYMOLOGY_TO") ? module.bibleTable.getString(row, "ETYMOLOGY_TO") : null;
  }
}
