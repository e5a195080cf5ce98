package unnamed;

import app.core.AppContext;
import app.core.DataTable;

/**
 * A Bible module file (.bbl) as ModuleBuilder writes it, one table after the other: WORD
 * (wordTable: the word forms, row = word id), ITEM (bibleTable, also named verses and database:
 * one row per verse with BOOK, CHAPTER, VERSE and the word ids of its text), WORD_COUNT_INDEX
 * (rowTable: the verse rows of every word), BIBLE_CHAPTER_INDEX (the first row of every chapter)
 * and, when the source gave Strong's numbers, morphology or footnotes, STRONG (extraData: per verse
 * row its WORDNUMBERS, STRONGCODES, MORPHCODES and FOOTNOTECODES) and STRONG_COUNT (strongTable:
 * per Strong's number the verse rows). A Strong's number is stored without its letter: it is
 * Hebrew in the Old Testament (books 1-39) and Greek in the New.
 *
 * Every Bible module is an ExtendedModule, the name most of the program uses; BibleModule is the
 * same module under the name the menus and the highlights use.
 */
public abstract class BibleModule extends BibleWordIndex {
  /**
   * The ITEM table, bibleTable under the names the Bible pane reads it by.
   */
  public DataTable verses, database;
  /**
   * The STRONG table, or null when the module has none.
   */
  public DataTable extraData;
  /**
   * The STRONG_COUNT table (STRONGCODE, COUNT, ROWIDS), or null when the module has none.
   */
  public DataTable strongTable;

  private DataTable chapterIndex;
  private boolean fontWarningShown;

  protected BibleModule(String path) {
    wordTable = new DataTable();
    wordTable.open(path, 0L);
    bibleTable = new DataTable();
    bibleTable.open(path, wordTable.file.header.length);
    rowTable = new DataTable();
    rowTable.open(path, bibleTable.file.header.length);
    chapterIndex = new DataTable();
    chapterIndex.open(path, rowTable.file.header.length);

    if (chapterIndex.file.header.length != -1) {
      extraData = new DataTable();
      extraData.open(path, chapterIndex.file.header.length);
      strongTable = new DataTable();
      strongTable.open(path, extraData.file.header.length);
    }

    textColumn = bibleTable.findColumn("WORDIDS");
    verses = bibleTable;
    database = bibleTable;
    initColumnIndexes();
  }

  @Override
  public void reconnect() {
    super.reconnect();
    chapterIndex.connection.close();
    if (extraData != null) extraData.connection.close();
    if (strongTable != null) strongTable.connection.close();
  }

  // *** Names ***

  /**
   * The module's type (BIBLE_TYPE), by which the program keeps it.
   */
  public final String getName() {
    return getModuleType();
  }

  public final String getVersionName() {
    return getName();
  }

  public final String getSourceId() {
    return getName();
  }

  public final String getTitle() {
    return getModuleName();
  }

  public final String getDescription() {
    return getLicenseText();
  }

  public final String getLicenseName() {
    return getSoftwareType();
  }

  public final String getLicenseKey() {
    return getVersion();
  }

  public final String getHomepageTitle() {
    return getPurchaseUrlText();
  }

  public final String getHomepageUrl() {
    return getPurchaseUrl();
  }

  // *** Language and fonts ***

  public final boolean isHebrew() {
    String language = getLanguage();
    return "he".equals(language) || "heb".equals(language) || "hbo".equals(language);
  }

  public final boolean isGreek() {
    String language = getLanguage();
    return "el".equals(language) || "gr".equals(language) || "grc".equals(language);
  }

  /**
   * How the search compares the words of this module (the two flags of FilterRule.normalize):
   * a Hebrew text as it is written and without its points, a Greek one in lower case with its
   * accents, any other in lower case without accents. The renderer marks the hits the same way.
   */
  public final boolean isCaseSensitive() {
    return isHebrew();
  }

  public final boolean isAccentSensitive() {
    return isGreek();
  }

  public final boolean hasHebrew() {
    return isHebrew();
  }

  public final boolean hasGreek() {
    return isGreek();
  }

  public final boolean hasTransliteration() {
    return isHebrew() || isGreek();
  }

  /**
   * A Hebrew or Greek text, which has fonts of its own.
   */
  public final boolean isSpecialized() {
    return hasTransliteration();
  }

  /**
   * The font the module's text needs (DEFAULT_FONT_NAME), "" for none.
   */
  public final String getRequiredFont() {
    return getDefaultFontName();
  }

  /**
   * The style key of the module's text.
   */
  public final String getFontKey() {
    if (isHebrew()) return "HEBREW_BIBLE_TEXT";
    if (isGreek()) return "GREEK_BIBLE_TEXT";
    return "BIBLE_TEXT";
  }

  public final boolean isFontWarningShown() {
    return fontWarningShown;
  }

  public final void setFontWarningShown(boolean shown) {
    fontWarningShown = shown;
  }

  /**
   * The characters that split a word of the text into parts: the module's delimiters.
   */
  public final String getWordSeparators() {
    return getDelimiters();
  }

  /**
   * ModuleBuilder stores a footnote as its text alone, so no module has a footnote marker.
   */
  public final String getFootnoteMarker() {
    return null;
  }

  // *** Strong's numbers, morphology, footnotes ***

  public final boolean hasStrongs() {
    return (extraData != null) && extraData.hasColumn("STRONGCODES");
  }

  public final boolean hasStrongNumbers() {
    return hasStrongs();
  }

  public final boolean hasMorphs() {
    return (extraData != null) && extraData.hasColumn("MORPHCODES");
  }

  public final boolean hasMorphology() {
    return hasMorphs();
  }

  public final boolean hasFootnotes() {
    return (extraData != null) && extraData.hasColumn("FOOTNOTECODES");
  }

  /**
   * Whether the Strong's numbers are tied to the words of the verse (WORDNUMBERS).
   */
  public final boolean hasWordIndex() {
    return (extraData != null) && extraData.hasColumn("WORDNUMBERS");
  }

  public final boolean hasStrongKeys() {
    return hasWordIndex();
  }

  /**
   * "H" for a book of the Old Testament, "G" for one of the New.
   */
  public final String getStrongPrefix(int book) {
    return (book < 40) ? "H" : "G";
  }

  // *** Verses ***

  public final String getVerseText(int row, int maxlen) {
    return getVerseKey(row, maxlen);
  }

  public final VerseRef getVerseRef(int row) {
    return new VerseRef(bookAt(row), bibleTable.intAt(row, chapterColumn), bibleTable.intAt(row, verseColumn), null);
  }

  public final VerseRef parseReference(int row) {
    return getVerseRef(row);
  }

  /**
   * The row of a verse, or -1 when the module does not have it.
   */
  public final int getVerseIndex(int book, int chapter, int verse) {
    return AppContext.findVerseRow(bibleTable, bookColumn, new VerseRef(book, chapter, verse, null), false, false, new SearchOptions(), -1, -1);
  }

  public final int getFirstIndex(int book, int chapter, int verse) {
    return getVerseIndex(book, chapter, verse);
  }

  /**
   * The first row of a chapter, or -1 when the module does not have it.
   */
  public final int getChapterStart(int book, int chapter) {
    int entry = chapterEntry(book, chapter);
    return (entry == -1) ? -1 : chapterIndex.intAt(entry, "STARTROWID");
  }

  /**
   * The last row of a chapter, or -1 when the module does not have it.
   */
  public final int getLastIndex(int book, int chapter) {
    int entry = chapterEntry(book, chapter);
    if (entry == -1) return -1;
    if (entry + 1 < chapterIndex.rowCount()) return chapterIndex.intAt(entry + 1, "STARTROWID") - 1;
    return getBookCount() - 1;
  }

  /**
   * The number of the last verse of a chapter, 0 when the module does not have it.
   */
  public final int getVerseCount(int book, int chapter) {
    int last = getLastIndex(book, chapter);
    return (last == -1) ? 0 : bibleTable.intAt(last, verseColumn);
  }

  /**
   * The first row of the first chapter at or after the given one, or -1 when there is none;
   * getBoundary(40, 1) is where the New Testament begins.
   */
  public final int getBoundary(int book, int chapter) {
    for (int i = 0; i < chapterIndex.rowCount(); i++) {
      int b = chapterIndex.intAt(i, "BOOK");
      if ((b > book) || ((b == book) && (chapterIndex.intAt(i, "CHAPTER") >= chapter))) {
        return chapterIndex.intAt(i, "STARTROWID");
      }
    }
    return -1;
  }

  /**
   * Whether the module stores the New Testament before the Old.
   */
  public final boolean isReversed() {
    return (getBookCount() != 0) && (bookAt(0) > bookAt(getBookCount() - 1));
  }

  private int bookAt(int row) {
    return bibleTable.intAt(row, bookColumn);
  }

  private int chapterEntry(int book, int chapter) {
    return AppContext.findVerseRow(chapterIndex, chapterIndex.findColumn("BOOK"), new VerseRef(book, chapter, 0, null), false, false, new SearchOptions(), -1, -1);
  }
}
