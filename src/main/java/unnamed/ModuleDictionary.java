package unnamed;

import app.core.AppContext;
import app.core.DataTable;

/**
 * Dictionary stored in one file that holds several tables in sequence: header, bible, row and an
 * optional verse index.
 */
final public class ModuleDictionary extends BibleWordIndex implements Dictionary {
  private int hebrewStart = -1;
  private int greekStart = -1;

  // Cache variables
  private String name;
  private String category;

  private Boolean etymologyCache;

  public DataTable verseIndex;

  private final String filename;

  public ModuleDictionary(String filename) {
    Integer value;

    this.filename = filename;

    // Each table is opened at the offset given by the previous table's header
    wordTable = new DataTable();
    // The header table opens at offset 0. Each later table opens at the previous table's header
    // length.
    wordTable.open(filename, 0L);

    bibleTable = new DataTable();
    bibleTable.open(filename, wordTable.file.header.length);

    // Falls back to WORDIDS2. The column stays -1 if neither column exists.
    textColumn = bibleTable.findColumn("WORDIDS");

    if (textColumn == -1) {
      textColumn = bibleTable.findColumn("WORDIDS2");
    }

    rowTable = new DataTable();
    rowTable.open(filename, bibleTable.file.header.length);

    // A header length of -1 means no further table. verseIndex then stays null, and
    // hasVerseReferences returns false.
    if (rowTable.file.header.length != -1) {
      verseIndex = new DataTable();
      verseIndex.open(filename, rowTable.file.header.length);
    }

    // Get Strongs etc. start handles
    value = (Integer) getSetting("HEBREW_DICT_START_ID");

    if (value != null) {
      // Both starts stay -1 (none) when the setting is absent, as hasHebrew and hasGreek read
      // it.
      hebrewStart = value;
    }

    value = (Integer) getSetting("GREEK_DICT_START_ID");

    if (value != null) {
      greekStart = value;
    }

    // Prepare auxiliary columns
    initColumnIndexes();

    if (verseIndex != null) {
      verseIndex.findColumn("BOOK");
      verseIndex.findColumn("CHAPTER");
      verseIndex.findColumn("VERSE");
    }
  }

  // *** Re/disconnect operations ***
  @Override
  public final void reconnect() {
    // The base connections are handled first, then the verse index file is closed.
    super.reconnect();

    // Also close the verse index
    if (verseIndex != null) {
      verseIndex.file.close();
    }
  }

  // *** Instance access operations ***
  public final String getName() {
    // Cached after the first non-null lookup. A value from setName takes precedence.
    if (name == null) {
      name = (String) getSetting("DICT_TYPE");
    }

    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getCategory() {
    // Cached once found. The STRONG default is also cached, so it is not recomputed.
    if (category == null) {
      category = (String) getSetting("DICT_CATEGORY_TYPE");
    }

    // Default category for Strongs dictionaries
    if ((category == null) && hasStrongs()) {
      category = "STRONG";
    }

    return category;
  }

  public final String getShortName() {
    // Lookup order: current language code, then English, then getName().
    String name = (String) getSetting("SHORT_NAME_" + AppConfig.instance.getLanguageCode().toUpperCase());

    if (name == null) {
      name = (String) getSetting("SHORT_NAME_EN");
    }

    // If none defined, return default name
    if (name == null) {
      name = getName();
    }

    return name;
  }

  public final boolean isHtmlText() {
    String htmlText = (String) getSetting("IS_HTML_TEXT");

    // Only an exact "Y" counts as HTML. An absent setting means plain text.
    if (htmlText == null) htmlText = "N";

    if (htmlText.equals("Y")) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean hasVerseReferences() {
    if (verseIndex == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final boolean showsCode() {
    Boolean printCode;
    printCode = (Boolean) getSetting("PRINT_CODE");

    // Fall back to database property DISPLAY_CODE
    if (printCode == null) {
      printCode = (Boolean) getSetting("DISPLAY_CODE");
    }

    // Codes are shown by default when neither PRINT_CODE nor DISPLAY_CODE is set.
    if (printCode == null) {
      return true;
    }

    return printCode;
  }

  public final boolean hasStrongs() {
    if (hasHebrew() || hasGreek()) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean hasHebrew() {
    Integer dictHebrewStartId;
    dictHebrewStartId = (Integer) getSetting("HEBREW_DICT_START_ID");

    if (dictHebrewStartId == null) {
      dictHebrewStartId = new Integer(-1);
    }

    // A start id of 0 or above means the range exists. An absent setting counts as -1.
    if (dictHebrewStartId.intValue() >= 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean hasGreek() {
    Integer dictGreekStartId;
    dictGreekStartId = (Integer) getSetting("GREEK_DICT_START_ID");

    if (dictGreekStartId == null) {
      dictGreekStartId = new Integer(-1);
    }

    if (dictGreekStartId.intValue() >= 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean isHebrewKey(int index) {
    // Hebrew when a Hebrew range exists and either there is no Greek range (-1) or the index lies
    // below greekStart. For example, with greekStart 500, index 100 is Hebrew and index 600 is
    // not.
    if ((hebrewStart >= 0) && ((greekStart == -1) || ((greekStart != -1) && (index < greekStart)))) {
      return true;
    }
    else {
      return false;
    }
  }

  public final String getKeyText(int key) {
    // -1 gives an empty string here but null from getFullKeyText.
    if (key == -1) return "";

    String text = "";
    Integer book;
    Integer chapter;
    Integer verse;

    // Verse reference database
    if (hasVerseReferences()) {
      book = verseIndex.getInt(key, "BOOK");
      chapter = verseIndex.getInt(key, "CHAPTER");
      verse = verseIndex.getInt(key, "VERSE");

      text = AppConfig.instance.getBookName(book.intValue(), true, true) + " " + chapter + ":" + verse;
    }
    else
    if (hasStrongs()) {
      Object temp = bibleTable.getValue(key, codeColumn);

      String ch = "";

      if (hasHebrew() && hasGreek()) {
        // Both Greek and Hebrew
        if (isHebrewKey(key)) {
          ch = "H";
        }
        else {
          ch = "G";
        }
      }
      else {
        // Only Hebrew or only Greek
        if (hasHebrew()) {
          ch = "H";
        }
        else
        if (hasGreek()) {
          ch = "G";
        }
        else {
          ch = "";
        }
      }

      // Return Strongs prefix and number
      text = ch + temp;
    }
    else {
      // Show word code?
      if (showsCode() == false) {
        text = bibleTable.getCellText(key, wordScriptColumn);
        return text;
      }

      // Return word code
      text = bibleTable.getValue(key, codeColumn) + "";
    }

    return text;
  }

  public final String getFullKeyText(int key) {
    if (key == -1) return null;

    String text = getKeyText(key);

    // Add word script for Strongs dictionaries
    if (hasStrongs()) {
      String wordScript = bibleTable.getCellText(key, wordScriptColumn);

      text = text + " " + wordScript;
    }

    return text;
  }

  /**
   * Parse the number after a Strong's prefix (G or H); 0 if there is none
   */
  public final int toKeyIndex(String aKey) {
    if (hasStrongs()) {
      // Check for Greek/Hebrew prefixes
      if (aKey.toUpperCase().startsWith("G")) {
        // Greek key
        return AppContext.parseNumber(aKey.substring(1));
      }
      else
      if (aKey.toUpperCase().startsWith("H")) {
        // Hebrew key
        return AppContext.parseNumber(aKey.substring(1));
      }
    }

    return 0;
  }

  public final boolean hasEtymology() {
    // Computed on the first call. The presence of ETYMOLOGY_FROM also decides whether ETYMOLOGY_TO
    // is read.
    if (etymologyCache == null) {
      if ((bibleTable != null) && (bibleTable.hasColumn("ETYMOLOGY_FROM"))) {
        etymologyCache = new Boolean(true);
      }
      else {
        etymologyCache = new Boolean(false);
      }
    }

    return etymologyCache.booleanValue();
  }

  public final app.core.ObjectList2 getEtymologyFrom(String key) {
    int entry = findKey(key);

    if (entry == -1) {
      return new app.core.ObjectList2();
    }

    if (!hasEtymology()) {
      return new app.core.ObjectList2();
    }

    // Retrieve raw data
    String raw = bibleTable.getString(entry, "ETYMOLOGY_FROM");

    // Parse raw data
    app.core.ObjectList2 list = app.core.AppContext.split(raw, "|", true);

    return list;
  }

  public final app.core.ObjectList2 getEtymologyTo(String key) {
    int entry = findKey(key);

    if (entry == -1) {
      return new app.core.ObjectList2();
    }

    if (!hasEtymology()) {
      return new app.core.ObjectList2();
    }

    // Retrieve raw data
    String raw = bibleTable.getString(entry, "ETYMOLOGY_TO");

    // Parse raw data
    app.core.ObjectList2 list = app.core.AppContext.split(raw, "|", true);

    return list;
  }

  /**
   * Find the row of a key by verse reference, word script or code; -1 if not found
   */
  public final int findKey(String key) {
    String temp;

    if (key != null) {
      temp = key.trim();
      key = temp;
    }

    // A null key, or a key that is blank after trimming, finds nothing.
    if (AppContext.isBlank(key)) return -1;

    // Use rough search areas if just H or G
    if (hasHebrew() && ("H".equals(key))) {
      key = "H1";
    }

    if (hasGreek() && ("G".equals(key))) {
      key = "G1";
    }

    Object searchKey = key;

    // Supports both code and fulltext search
    int start = 0;
    int end = bibleTable.rowCount() - 1;

    if (showsCode()) {
      // Use numeric or raw search?
      String keyCodeDataType = (String) getSetting("DICT_CODE_DATA_TYPE");

      if (keyCodeDataType == null) {
        // An absent data type means numeric codes.
        keyCodeDataType = "N";
      }

      if (keyCodeDataType.equals("N")) {
        String num = key;

        // Prepare search limits for strongs etc.
        if (hasStrongs()) {
          // Prefixes are case-sensitive here. H searches the rows before greekStart, and G searches
          // from greekStart to the last row.
          if (num.startsWith("H")) {
            num = num.substring(1);

            if (hasHebrew()) {
              end = greekStart - 1;
            }
            else {
              // Hebrew not defined
              // => No search
              start = -2;
              end = -2;
            }
          }
          else
          if (num.startsWith("G")) {
            num = num.substring(1);

            if (hasGreek()) {
              start = greekStart;
            }
            else {
              // Greek not defined
              // => No search
              start = -2;
              end = -2;
            }
          }
          else {
            // A key without an H or G prefix becomes id -1.
            num = "-1";
          }
        }

        // Use numerical search
        int id = AppContext.parseNumber(num);

        searchKey = new Integer(id);
      }
    }

    int index = -1;

    if (hasVerseReferences()) {
      VerseRef vref = new VerseRef();
      vref.parse(key, true);

      SearchOptions order = new SearchOptions();
      boolean partial = false;

      // Book 0 means no book was parsed, so the whole key is tried as a book name.
      if (vref.book == 0) {
        vref.book = AppConfig.instance.getBookNumber(key);
      }

      if (vref.book > 0) {
        // A missing chapter or verse selects a range search.
        if ((vref.chapter == 0) || (vref.verse == 0)) {
          partial = true;
        }

        index = AppContext.findVerseRow(verseIndex, verseIndex.findColumn("BOOK"), vref, false, partial, order, start, end);
      }

      // Check and return
      if ((index == -1) || (index > bibleTable.rowCount() - 1)) {
        index = -1;
      }

      return index;
    }

    // Text search runs only when codes are hidden or the code type is not numeric.
    if (searchKey instanceof String) {
      SearchCache comparator = new SearchCache(getNonSearchableDelims(), getSearchableDelims(), getDelimiters());

      int tempIndex;

      // Not using numerical search
      if (showsCode() == false) {
        index = -1;

        temp = (String) searchKey;

        // ** Search by word script **
        tempIndex = AppContext.search(bibleTable, wordScriptColumn, searchKey, false, true, comparator, start, end);

        if ((tempIndex == -1) || (tempIndex > bibleTable.rowCount() - 1)) {
          // Not found
          index = -1;
        }
        else {
          String found = bibleTable.getCellText(tempIndex, wordScriptColumn);

          // Accept when either text is a prefix of the other
          if (found.toUpperCase().startsWith(temp.toUpperCase()) || temp.toUpperCase().startsWith(found.toUpperCase())) {
            index = tempIndex;
          }
        }
      }
      else {
        // ** Search by word code **
        index = AppContext.search(bibleTable, codeColumn, searchKey, true, null, start, end);

        // The search gives the nearest row: not found unless that row holds the key itself (in
        // any case, as the lookup field upper-cases it and the tab icons do not)
        if ((index == -1) || (index > (bibleTable.rowCount() - 1)) || (AppContext.compare(bibleTable.getValue(index, codeColumn), searchKey, true) != 0)) {
          index = -1;
        }
      }

      return index;
    }

    // Numerical search operation
    index = AppContext.search(bibleTable, codeColumn, searchKey, false, false, null, start, end);

    // The search gives the nearest row (of the other language past the last Hebrew one): not
    // found unless that row holds the key itself
    if ((index == -1) || (index > (bibleTable.rowCount() - 1)) || !getKeyText(index).equals(key)) {
      index = -1;
    }

    return index;
  }

  /**
   * index is not range-checked. value is set only for dictionaries without verse references.
   */
  public final unnamed.EntryInfo getEntry(int index) {
    EntryInfo entry = new EntryInfo();
    entry.dictName = getName();
    entry.index = index;

    Integer book;
    Integer chapter;
    Integer verse;
    String fullText;

    // Verse reference database
    if (hasVerseReferences()) {
      book = verseIndex.getInt(index, "BOOK");
      chapter = verseIndex.getInt(index, "CHAPTER");
      verse = verseIndex.getInt(index, "VERSE");

      fullText = AppConfig.instance.getBookName(book.intValue(), true, true) + " " + chapter + ":" + verse;

      entry.keyText = fullText;
    }
    else {
      // Show inline data and word script
      entry.value = bibleTable.getValue(index, codeColumn);
      entry.keyText = bibleTable.getCellText(index, wordScriptColumn);
    }

    return entry;
  }
}
