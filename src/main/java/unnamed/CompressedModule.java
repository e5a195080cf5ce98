package unnamed;

import app.core.DataTable;

/**
 * A cross-reference module file (.ref) as ModuleBuilder writes it: WORD (wordTable), ITEM
 * (bibleTable, also named verses: one row per group of verses with its label WORDSCRIPT, its
 * text and its verses VERSEREFS, separated by '|'), WORD_COUNT_INDEX (rowTable) and REF_INDEX
 * (extraData: per verse, in verse order, BOOK, CHAPTER, VERSE and ROWIDS, the int[] of the
 * groups that hold it). AppContext.findVerseRow finds the REF_INDEX row of a verse.
 */
public final class CompressedModule extends BibleWordIndex {
  public DataTable verses;
  public DataTable extraData;

  public CompressedModule(String path) {
    wordTable = new DataTable();
    wordTable.open(path, 0L);
    bibleTable = new DataTable();
    bibleTable.open(path, wordTable.file.header.length);
    rowTable = new DataTable();
    rowTable.open(path, bibleTable.file.header.length);
    extraData = new DataTable();
    extraData.open(path, rowTable.file.header.length);

    textColumn = bibleTable.findColumn("WORDIDS");
    verses = bibleTable;
    initColumnIndexes();
  }

  @Override
  public void reconnect() {
    super.reconnect();
    extraData.connection.close();
  }

  /**
   * The module's type (REF_TYPE), by which the program keeps it.
   */
  public String getSourceId() {
    return getModuleType();
  }

  public String getVersionName() {
    return getSourceId();
  }

  public String getModuleId() {
    return getSourceId();
  }

  public String getLicenseName() {
    return getSoftwareType();
  }

  public String getLicenseKey() {
    return getVersion();
  }

  /**
   * Whether the module refers from verses of the New Testament (REF_INDEX is in verse order).
   */
  public boolean containsNewTestament() {
    int rows = extraData.rowCount();
    return (rows != 0) && (extraData.intAt(rows - 1, "BOOK") >= 40);
  }
}
