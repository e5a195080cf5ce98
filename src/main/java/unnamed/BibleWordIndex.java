package unnamed;

import java.util.HashMap;

import app.core.AppContext;
import app.core.ChainedMap;
import app.core.DataTable;
import app.core.ObjectList2;

/**
 *  Module whose verses are stored as word index rows of a word table
 */
public class BibleWordIndex extends ModuleInfo {

  public String title;
  
  public DataTable wordTable, bibleTable, rowTable;
  
  //TEXT column may be SHORT array pointing to WORDTABLE
  protected int textColumn = -1;  //in bibleTable
  /**
   * Column of the word text in wordTable; stays -1 until initColumnIndexes runs.
   */
  private int scriptColumn = -1;  //in wordTable
  /**
   * Column in rowTable that holds, for each word row, a short array of the verse rows where that
   * word occurs.
   */
  private int rowIdsColumn = -1; //in rowTable

  protected int wordScriptColumn = -1;
  /**
   * Short array of word positions to capitalize. renderWords resumes its scan of it, so the
   * positions must be ascending.
   */
  private int capitalsColumn = -1; //in BIBLETABLE
  
  //Location
  protected int codeColumn = -1;
  protected int bookColumn = -1;
  protected int chapterColumn = -1;
  protected int verseColumn = -1;
  
  //Cache
  private HashMap wordCache; 

  /**
   * While true, every renderWords call starts with a fresh word cache.
   */
  private boolean cacheDirty = true;

  private SearchCache searchCache;

  /**
   *  initialize the table indexes for this module
   */
  public final void initColumnIndexes() {
    //WORDTABLE
    this.scriptColumn = wordTable.getColumnIndex("WORDSCRIPT");
    //ROWTABLE
    this.rowIdsColumn = rowTable.getColumnIndex("ROWIDS");
    //BIBLETABLE
    this.wordScriptColumn = bibleTable.getColumnIndex("WORDSCRIPT");
    //BIBLETABLE
    this.capitalsColumn = bibleTable.getColumnIndex("CAPITALS");
    //Location
    this.codeColumn = bibleTable.getColumnIndex("CODE");
    this.bookColumn = bibleTable.getColumnIndex("BOOK");
    this.chapterColumn = bibleTable.getColumnIndex("CHAPTER");
    this.verseColumn = bibleTable.getColumnIndex("VERSE");
  }

  /*
   *  strip accent/diacritics from a string (for searching)
   */
  static String stripAccents(final String s) {
    String ret = s;

    ret = AppContext.replace(ret, "á", "a\u00ff");
    ret = AppContext.replace(ret, "é", "e\u00ff");
    ret = AppContext.replace(ret, "í", "i\u00ff");
    ret = AppContext.replace(ret, "ó", "o\u00ff");
    ret = AppContext.replace(ret, "ö", "o\u00ff\u00ff");
    ret = AppContext.replace(ret, "ő", "o\u00ff\u00ff\u00ff");
    ret = AppContext.replace(ret, "ú", "u\u00ff");
    ret = AppContext.replace(ret, "ü", "u\u00ff\u00ff");
    ret = AppContext.replace(ret, "ű", "u\u00ff\u00ff\u00ff");

    ret = AppContext.replace(ret, "Á", "A\u00ff");
    ret = AppContext.replace(ret, "É", "E\u00ff");
    ret = AppContext.replace(ret, "Í", "I\u00ff");
    ret = AppContext.replace(ret, "Ó", "O\u00ff");
    ret = AppContext.replace(ret, "Ö", "O\u00ff\u00ff");
    ret = AppContext.replace(ret, "Ő", "O\u00ff\u00ff\u00ff");
    ret = AppContext.replace(ret, "Ú", "U\u00ff");
    ret = AppContext.replace(ret, "Ü", "U\u00ff\u00ff");
    ret = AppContext.replace(ret, "Ű", "U\u00ff\u00ff\u00ff");

    // Curly single quotes are dropped entirely rather than replaced.
    ret = AppContext.replace(ret, "‘", "");
    ret = AppContext.replace(ret, "’", "");

    return ret;
  }

  /**
   *  close database connections
   */
  @Override
  public void reconnect() {
    //check word table connection
    if (wordTable != null) wordTable.connection.close();
    //check bible table connection
    if (bibleTable != null) bibleTable.connection.close();
    //check row table connection
    if (rowTable != null) rowTable.connection.close();
  }

  /**
   *  return a module property setting
   */
  @Override
  public final Object getSetting(final String prop) {
    return bibleTable.getProperty(prop);
  }

  
  
  /**
   *  render a verse from word index (no word info)
   */
  @Override
  public final String getVerseKey(final int row, final int maxlen) {
    // Passing no tagger renders plain text with no word callbacks.
    return renderWords(row, maxlen, null);
  }
  
  /*
   *  render a verse from word index
   */
  public final String renderWords(final int row, final int maxlen, final WordIndex tagger) {
    //DECLARE return string and params
    short[] shorts = null;
    int[] ints = null;

    // A one-character word that appears in delims counts as punctuation and gets no space before
    // it.
    final String delims = getDelimiters();
    // The text column holds unsigned 16-bit word rows as a short[], or otherwise an int[]. i
    // becomes the number of words in the verse.
    boolean fourbyte = false;
    int i = 0;
    String intr = "", word = "";

    //ERROR check row
    if (row == -1) return "";

    //FIND word rows for this row
    Object rows = bibleTable.getValue(row, textColumn);
    //IDENTIFY size type
    if (rows instanceof short[]) { shorts = (short[]) rows; i = shorts.length; fourbyte = false; }
    else { ints = (int[]) rows; i = ints.length; fourbyte = true; }
    //REFER capitals data
    final short[] capt = (short[]) bibleTable.getValue(row, capitalsColumn);

    //CHECK for special case of delimiters
    final boolean v10 = "1.0".equals(getStructVersion());
    //PEDALS for capitals metainfo
    boolean capital = false;
    // capsaut is where the last capitals scan stopped, so the verse walks capt only once. Example:
    // with capt {0,5}, at p=3 the scan stops at index 1 (5 > 3) and resumes there for p=4.
    int capsaut = 0;
    // Initial capacity assumes about four characters per word.
    StringBuilder sb = new StringBuilder(i << 2);
    // last is the previous word row. A value of 0 marks an empty word, which suppresses the
    // following space.
    int w, last = -1;
    //RESET cache if it is marked dirty or missing
    if (cacheDirty || wordCache == null) wordCache = new HashMap(i / 5);
    //COPY word identities from word index row
    for (int p = 0; p < i; p++) {
      //FETCH currrent word row data
      if (fourbyte) w = ints[p];
      else w = 0xffff & shorts[p];
      //GET word content from the word rows
      intr = (String) wordCache.get(w);
      // Word row 0 is the empty word and is never read from wordTable. Each word is fetched once
      // per cache, however often it repeats.
      if (intr == null) {
        //CALL WORDTABLE
        if (w == 0) intr = "";
        else intr = wordTable.getString(w, scriptColumn); 
        wordCache.put(w, intr);
      }
      //CHECK evaluate if word is punctuation
      boolean intrpunct = (intr.length() == 1)
        && ((delims.indexOf(intr)) != -1);
      //SKIP add for the first word
      //SKIP add if current or previous word is empty
      //SKIP add if current word is punctuation
      //SKIP EXCEPTION (1.0 format): after parentheses, brackets, braces and dash
      capital = false;
      //CHECK add space
      boolean space = false;
      // A space goes before a word only if it is not the first word, neither it nor the previous
      // word is row 0, and it is not one-character punctuation. Format 1.0 also drops the space
      // after "(", "[", "{" or "-", so "(" then "God" gives "(God".
      if ((p != 0) && (w != 0)
      && (last != 0) && (!intrpunct)) {
        space = true;
        if (v10 && ("(".equals(word) || "[".equals(word)
        || "{".equals(word) || "-".equals(word)))
          space = false;
      }
      //SPACE
      if (space) {
        sb.append(" ");
        // The tagger receives the inserted space with word row -1.
        if (tagger != null) 
          //DELEGATE template
          tagger.addWord(p, (-1), " ", sb);
      }
      //CHECK if capitalization is needed
      for (int r = capsaut; r < capt.length; r++) {
        //CHECK capital
        int capit = 0xffff & capt[r];
        //CHECK row position
        if (capit == p) {
          capital = true;
          capsaut = r;
          break;
        } else if (capit > p) { capsaut = r; break; }
      }
      // Only the first character is upper-cased; empty words stay empty.
      if (capital) if (intr.length() != 0) intr = intr.substring(0, 1).toUpperCase() + intr.substring(1);
      //ADD word content
      sb.append(intr);
      //DELEGATE template
      if (tagger != null) tagger.addWord(p, w, intr, sb);
      //NEXT iteration data
      last = w; word = intr;

      //BREAK by maxlen length restriction
      if ((maxlen != (-1)) && (sb.length() > maxlen)) {
        //return truncated verse
        sb = new StringBuilder(sb.substring(0, maxlen) +"..");
        // The truncated text is maxlen characters plus "..", before "&&" is replaced and the
        // paragraph marks are removed as below.
        String fnl = sb.toString();
        fnl = AppContext.replace(fnl, "&&", "; ");
        fnl = AppContext.replace(fnl, "¶ ", "");
        fnl = AppContext.replace(fnl, "¶", "");
        return fnl;
      }
    }
    //DELEGATE template
    if (tagger != null) tagger.addWord(-1, (-1), " ", sb);

    //REMOVE unused character codes
    String fnl = sb.toString();
    // "&&" renders as "; ". "¶ " is removed before "¶" so that a mark's trailing space goes with
    // it.
    fnl = AppContext.replace(fnl, "&&", "; ");
    fnl = AppContext.replace(fnl, "¶ ", "");
    fnl = AppContext.replace(fnl, "¶", "");

    return fnl;
  }

  /**
   *  return human readable module specific description string
   */
  @Override
  public String toString() {
    // Returns "*" if building the description throws.
    String ret = "*";
    try {
      ret = "" +getModuleType() +": "
        +bibleTable.name;
    } catch (Exception e) { AppContext.logError(e); }
    return ret;
  }

  /**
   *  return the number of verses for the whole bible
   */
  @Override
  public final int getBookCount() { 
    // Counts verse rows in bibleTable, not books.
    return bibleTable.getRowCount(); 
  }
  /**
   *  return the last verse row of the whole bible
   */
  @Override
  public final int getChapterCount() {
    // This is the highest verse row index, or -1 for an empty table. applyFilters uses it as the
    // default upper bound.
    return (bibleTable.getRowCount() -1); 
  }
  /**
   *  return a BookInfo object
   */
  @Override
  public final BookInfo getBook(final int row) {
    //RETURN row information object
    WordEntryView hef = new WordEntryView();
    hef.init(this, row);
    return hef;
  }
  /**
   *  return the word count for this word map
   */
  @Override
  public final int getIndexSize() {
    // The number of rows in wordTable; word rows are the indexes getBookInfo accepts.
    return wordTable.getRowCount();
  }
  /**
   *  find word in keylist
   */
  @Override
  public final ObjectList2 search(
    final int where, final String arg, 
    final boolean exact, final int exlimit
  ) {
    //SET up searchcache
    if (searchCache == null)
      searchCache = new SearchCache(getNonSearchableDelims(), getSearchableDelims(), getDelimiters());

    //FIND start row
    int a = AppContext.search(wordTable, scriptColumn, arg, false, exact, searchCache, (-1), (-1));
    // The scan ends at the first non-matching word, so the matches must occupy consecutive rows
    // after the start row.
    ObjectList2 vect = new ObjectList2();
    //TALLY words
    for (int i = a; i < getIndexSize(); i++) {
      EntryKey aoey = getBookInfo(i);
      // A null text means the row is out of range, including a negative start row.
      if (aoey.text == null) break;
      boolean equal = false;
      //CHECK start char(s)
      if (exact) {
        // With exact true, only the first arg.length() characters are compared, which makes it a
        // prefix match. With exact false, the whole word must be equal, ignoring case.
        String st = AppContext.left(aoey.text, arg.length());
        if (st.equalsIgnoreCase(arg)) equal = true;
      } else if (aoey.text.equalsIgnoreCase(arg)) equal = true;
      if (!equal) break;

      vect.add(aoey);

      // An exlimit of 0 means no limit.
      if (exlimit != 0) if (vect.size() >= exlimit) break;
    }
    return vect;
  }

  /**
   *  get a given word from table
   */
  @Override
  public final EntryKey getBookInfo(final int row) {
    // An out-of-range row yields an empty key with null text.
    EntryKey eek = new EntryKey();
    //ERROR check row
    if ((row < 0) || (row >= getIndexSize())) return eek;
    //FILL info
    eek.number = row;
    eek.text = wordTable.getString(row, scriptColumn); 
    eek.position = 3;
    return eek;
  }
  /**
   *  return the indexes for a found word
   */
  @Override
  public final ObjectList2 readEntry(final int rnew) {

    // Verse rows are stored as unsigned 16-bit values, so only rows 0 to 65535 can be listed.
    short[] shorts = (short[]) rowTable.getValue(rnew, rowIdsColumn);
    ObjectList2 verses = new ObjectList2(shorts.length);
    //COPY verse numbers
    for (int i = 0; i < shorts.length; i++) {
      Integer intr = new Integer(0xffff & shorts[i]);
      verses.add(intr);
    }
    return verses;
  }

  /**
   *  get the indexes to the varied words in a verse
   */
  @Override
  public final ObjectList2 readText(final int main) {
    //DECLARE return object
    ObjectList2 wordRows;
    //FIND word rows for this row
    Object rows = bibleTable.getValue(main, textColumn);
    //CREATE correct format vector
    short[] shorts = null;
    int[] ints = null;
    boolean fourbyte = false;
    int i = 0;
    // Same storage format as in renderWords; row-0 entries are returned too.
    if (rows instanceof short[]) { shorts = (short[]) rows; i = shorts.length; fourbyte = false; }
    else { ints = (int[]) rows; i = ints.length; fourbyte = true; }
    wordRows = new ObjectList2(i);
    //COPY word identities from word index row
    for (int p = 0; p < i; p++) {
      int w;
      if (fourbyte) w = ints[p];
      else w = 0xffff & shorts[p];
      //APPEND to results
      wordRows.add(new Integer(w));
    }
    return wordRows;
  }
  
  /**
   *  fill integer vector with a series of empty results
   */
  @Override
  public final void fillResults(final ChainedMap results, int x, final int fin) {
    // The range is inclusive: x=3 and fin=5 put keys 3, 4 and 5.
    for (; x <= fin; x++)
      results.put(new Integer(x), null);
  }
  
  /**
   *  get offsets for ENTRIES table
   */
  @Override
  public final int getVerseOffset(final int zerofix) {
    // Verse rows are used directly, so no offset is applied.
    return zerofix;
  }
  /**
   *  get offset to verse begin ENTRY id
   */
  @Override
  public final int getChapterOffset(final int chapter) {
    return chapter;
  }

  
  /**
   *  apply filters on a module
   */
  @Override
  public final void applyFilters(final FilterSet filters, final FilterRule[] rules) {

    int a = 0, w = 0;
    int ruleCount = rules.length;
    
    //USE module as sample reference
    ModuleInfo modInfo = this;
    //TEST for extended search
    ExtendedModule extended = null;
    // Only an extended module gets testament bounds, strong-number rules and sensitivity flags.
    if (this instanceof ExtendedModule) {
      extended = (ExtendedModule) this;
      filters.whereColumn = "WHERETEXT";
    }
    String stato = "";
    
    //CREATE reusable numeric bounds
    //DEFAULT fill boundaries
    int fromVerse = 0, tillVerse = modInfo.getChapterCount(); 
    //CASE and accent sensitivity
    boolean caseSensitive = false, accentSensitive = false;
    // Both flags stay false unless the module is extended.
    if (modInfo instanceof ExtendedModule) {
      caseSensitive = extended.isCaseSensitive();
      accentSensitive = extended.isAccentSensitive();
    }
    boolean scaseSens = caseSensitive;
    boolean saccSens = accentSensitive;
    // bounds is the first row of the NEW range and is -1 when unknown. OLD ends at bounds-1.
    int bounds = (-1), firstNewTestamentBook = 40;
    //CHANGE range by NT / OLD divide
    if (extended != null) {
      //GET boundary by testament
      bounds = extended.getBoundary(firstNewTestamentBook, 1);
      // "ENTIRE" or any other value keeps the full span from 0 to the last row.
      if (!"ENTIRE".equals(filters.range)) 
      if ("OLD".equals(filters.range)) { if (bounds != (-1)) tillVerse = bounds -1; }
      else if ("NEW".equals(filters.range)) { if (bounds != (-1)) fromVerse = bounds; }
    }

    //CHECK for strong number keyword search
    if (extended != null)
    for (a = 0; a < ruleCount; a++) {
      //MODULE matches
      if (rules[a].module != this) continue;
      //FILTER is disabled or no Strong's number
      if (!rules[a].enabled || !rules[a].strongRule) continue;
      //DONE in previous run
      if (rules[a].done) continue;

      // The rule is marked done before the lookup, so it runs once even when its code is not
      // found.
      rules[a].done = true;
      Integer skey = new Integer(rules[a].strongNumber);

      //CHECK on spot table
      int skrow = AppContext.findRow(extended.strongTable, extended.strongTable.getColumnIndex("STRONGCODE"), skey);
      //EVALUATE result
      if ((skrow >= 0) && (skrow <= (extended.strongTable.getRowCount()-1))) {
        short[] shorts = (short[]) extended.strongTable.getValue(skrow, "ROWIDS");
        //TRAVERSE occurrences
        for (int i = 0; i < shorts.length; i++) {
          //READ result
          Integer intr = new Integer(0xffff & shorts[i]);
          //FILTER line interval
          if ((intr.intValue() < fromVerse) || (intr.intValue() > tillVerse))
            continue;
          //CONTROL by rule type (H or G)
          boolean yes = true;
          // H rules keep rows below bounds (Old Testament), G rules rows from bounds on (New
          // Testament). A bounds of -1, or any other type, keeps every row.
          if (rules[a].type.equals("H")) {
            if ((bounds != (-1)) && (intr.intValue() >= bounds)) yes = false;
          }
          else if (rules[a].type.equals("G")) {
            //TEST for reverse stored versification
            if (extended.isReversed()) {
              //SPECIAL CASE reverse test data
              if ((bounds != (-1)) && (intr.intValue() <= (bounds -1))) yes = false;
            } else {
              if ((bounds != (-1)) && (intr.intValue() < bounds)) yes = false;
            }
          }

          // results works as a set; all values are null.
          if (yes) if (!rules[a].results.containsKey(intr)) rules[a].results.put(intr, null);
        }
      }
    }

    //SEARCH by word index (usually Bible module)
    if (filters.isWordMode())
    if (!filters.isSubstringMatch()) {
    // If either sensitivity flag is on, this loop stops at once and the rules are left for the
    // final pass over wordTable.
    for (w = 0; w < ruleCount; w++) {
      //MODULE matches
      if (rules[w].module != this) continue;
      //IF case must be matched
      if (scaseSens || saccSens) break;
      //DONE in previous run
      if (rules[w].found) continue;
      if (rules[w].done) continue;

      rules[w].done = true;

      //SEARCH with fastforwarding (filtering verses)
      String orig = rules[w].pattern;
      //DECLARE start row
      EntryKey entri;
      // start stays 0 when lookup is off or nothing is found, so the scan begins at the first
      // word.
      int start = 0;
      //FAST FORWARDING
      if ((!filters.isNoLookup())) {
        // A prefix lookup limited to one hit; its row is where matching words begin.
        ObjectList2 bvect = modInfo.search(3, orig, true, 1);
        if (bvect.size() != 0) {
          entri = (EntryKey) bvect.get(0);
          start = entri.number;
        }
      }
      if (start < 0) continue;
      // The 4000 timeout covers only this scan and is reset to 0 afterwards.
      wordTable.connection.setTimeout(4000);
      //TALLY all keys
      for (int p = start; p < modInfo.getIndexSize(); p++) {
        entri = modInfo.getBookInfo(p);
        boolean found = true;
        //NORMALIZE input
        String tonorm = entri.text;
        stato = FilterRule.normalize(filters, tonorm, scaseSens, saccSens);
        
        found = rules[w].matches(stato);
        //IF source text found
        if (found) {
          //STORE source text entry
          rules[w].matchedRows.put(new Integer(p), null);
          //INCLUDE occurrences in filters.results
          ObjectList2 vect = modInfo.readEntry(p);
          //STORE all results
          for (int i = 0; i < vect.size(); i++) {
            Integer intr = (Integer) vect.get(i);
            //FILTER line interval
            if ((intr.intValue() < fromVerse) || (intr.intValue() > tillVerse))
              continue;
            //TEST verse already exists
            if (!rules[w].results.containsKey(intr)) rules[w].results.put(intr, null);
          }
        }

        // With lookup on, the scan stops at the first word that fails both the normalized test and
        // the accent-stripped test. An accent-stripped match only keeps the scan going; it adds no
        // results.
        if ((!filters.isNoLookup())) {
          //IF not found, 
          if (!found) {
            //CHECK by unaccented forms
            tonorm = stripAccents(rules[w].pattern);
            String another = stripAccents(stato);
            //CHECK by case-insensitive exact match
            if (filters.isExactMatch())
              found = another.equals(tonorm); 
            //CHECK by begin chars
            else if (filters.isPrefixMatch())
              found = another.startsWith(tonorm); 
            //CHECK by including 
            else if (filters.isSubstringMatch())
              found = another.indexOf(tonorm) != (-1); 
          }
          if (!found) break;
        }
      }
      wordTable.connection.setTimeout(0);
    }}

    
    //SEARCH by words in whole verse (source text conjunction)
    if (!filters.isWordMode()) {
      // Verse mode runs only if some rule of this module is still undone.
      boolean remains = false;
      for (int f = 0; f < ruleCount; f++) {
        if (rules[f].module != this) continue;
        if (rules[f].done) continue;
        remains = true; break;
      }

      if (remains) 
      for (int x = fromVerse; x <= tillVerse; x++) {
        String originalKeyForm = null;
        BookInfo hej = modInfo.getBook(x);
        //HANDLE key/plain text versions
        if (filters.useKeyText()) { 
          Object sum = hej.getKey();
          originalKeyForm = sum.toString();
        } else originalKeyForm = hej.getText();

        //INIT for Hebrew/English search in dictionaries
        if (filters.useKeyText()
        && (modInfo instanceof Dictionary)) {
          //TREAT as overridden search keys
          Dictionary dict = (Dictionary) modInfo;
          // Hebrew dictionary keys are matched case-sensitive and accent-insensitive, other keys
          // the opposite. These settings carry over to later keys and to the final pass.
          boolean hebrew = dict.isHebrewKey(x);
          if (hebrew) {
            scaseSens = true;
            saccSens = false;
          } else {
            scaseSens = false;
            saccSens = true;
          }
        }

        //APPLY for each rule
        String original = FilterRule.normalize(filters, originalKeyForm, scaseSens, saccSens);
        for (w = 0; w < ruleCount; w++) {
          //MODULE matches
          if (rules[w].module != this) continue;
          //DONE in previous run
          if (rules[w].done) continue;
          //CHECK match
          if (rules[w].matches(original)) {
            //ADD result with interval filter
            Integer intr = new Integer(x);
            //FILTER line interval
            if ((intr.intValue() < fromVerse) || (intr.intValue() > tillVerse))
              continue;
            //TEST verse already exists
            if (!rules[w].results.containsKey(intr)) rules[w].results.put(intr, null);
          }
        }
      }
      //MARK search for this module as finished
      for (int u = 0; u < ruleCount; u++) {
        if (rules[u].module != this) continue;
        if (rules[u].done) continue;

        // Marking the rules done keeps the final pass from matching them again.
        rules[u].done = true;
      }
    }

    //IF rules of this module are still unfinished
    boolean remains = false;
    // Any rule still undone, such as one skipped for sensitivity in word mode, is matched here
    // against every word in wordTable.
    for (int f = 0; f < ruleCount; f++) {
      if (rules[f].module != this) continue;
      if (rules[f].done) continue;
      remains = true; break;
    }
    if (remains) {
      EntryKey entri;
      wordTable.connection.setTimeout(4000);
      //TALLY all keys
      for (int p = 0; p < getIndexSize(); p++) {
        entri = getBookInfo(p);
        //NORMALIZE input
        stato = FilterRule.normalize(filters, entri.text, scaseSens, saccSens);
        for (w = 0; w < ruleCount; w++) {
          //MODULE matches
          if (rules[w].module != this) continue;
          //DONE in previous run
          if (rules[w].done) continue;

        //CHECK match
        boolean fount = rules[w].matches(stato);
        if (fount) {
          //STORE source text entry
          rules[w].matchedRows.put(new Integer(p), null);
          //INCLUDE occurrences in filters.results
          ObjectList2 words = readEntry(p);
          //ADD verses for words
          for (int r = 0; r < words.size(); r++) {
            Integer intr = (Integer) words.get(r);
            //FILTER line interval
            if ((intr.intValue() < fromVerse) || (intr.intValue() > tillVerse))
              continue;
            //TEST verse already exists
            if (!rules[w].results.containsKey(intr)) rules[w].results.put(intr, null);
          }
        }

        }
      }
      wordTable.connection.setTimeout(0);

      //MARK search for this module as finished
      for (int u = 0; u < ruleCount; u++) {
        if (rules[u].module != this) continue;
        if (rules[u].done) continue;
        rules[u].done = true;
      }
    }
  }
}
