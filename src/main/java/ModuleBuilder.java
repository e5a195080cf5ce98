/*
 * Builds a searchable module file (Bible, dictionary, commentary or reference) from a text source
 * or a SQLite database. collectWords turns the source into a list of VerseEntry records through
 * LineParser. buildDatabase then gives every distinct word form an id and encodes each record's
 * body as an id sequence plus capital-letter positions. It also builds per-word occurrence counts
 * and record lists, the index tables of the chosen module type and, for Bibles, optional Strong's,
 * morphology and footnote tables, saves each to a temporary file and merges them with
 * DataStore.merge into one output named by type (.bbl, .dic, .cmt, .ref). The two statements and
 * verseLookup are set only when collectWords opens a SQLite source, so isMarked, getStrongCode,
 * getStrongUnicode and checkReference depend on that having run first.
 */
import app.core.AppContext;
import app.core.Context;
import app.core.DataStore;
import app.core.DataTable;
import app.core.ObjectList2;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import unnamed.*;

/*
 * Könyvfájl felépítése: nevekkel és szavak
 *    szavak egyszer fordulnak elő a tábla elején, utána csak számként
 */
public final class ModuleBuilder implements StatusLogger
{
  /**
   * A non-empty value adds the WORDNUMBERS and STRONGCODES columns to the Bible's Strong table;
   * together with morphCodes and footnoteCodes it decides whether that table is built at all. main
   * sets it from a strongFlag= argument.
   */
  public String strongFlag = "";
  /**
   * A non-empty value adds the MORPHCODES column, one tab-separated field per word, to the Bible's
   * Strong table.
   */
  public String morphCodes = "";
  /**
   * A non-empty value adds the FOOTNOTECODES column, one tab-separated field per word, to the
   * Bible's Strong table.
   */
  public String footnoteCodes = "";
  public String notes = "";
  public String commentary = "";
  /**
   * Name of the items column that holds each record's encoded word id array; every module type
   * uses it.
   */
  private String wordIdColumn = "WORDIDS";
  /**
   * Set from buildDatabase's modulType argument at the start of each build.
   */
  int moduleType;

  public int searchMode = 1;
  public int pageWidth = 66;
  /**
   * Polled by the reading loop in collectWords and by the main loops in buildDatabase; once set,
   * collectWords returns the records gathered so far and buildDatabase returns true without
   * writing the module file.
   */
  public boolean cancelled = false;
  /**
   * Reset to 0 at the start of each buildDatabase call and reported through the logger after a
   * completed build when it is not zero.
   */
  public int warningCount;
  /**
   * Progress sink; each use in this class checks it for null first, so null silences progress and
   * character warnings.
   */
  public StatusLogger logger = null;
  public String typeName = "";
  public String language = "";
  public boolean ignoreCase = false;
  private boolean skipHeader = false;

  /**
   * Static, so shared by every instance; isMarked looks up resultCache by its normalized key
   * before it runs any query.
   */
  private static HashMap wordCache = new HashMap();
  private static HashMap resultCache = new HashMap();
  private boolean readOnly = false;
  private boolean verbose = false;
  BufferedWriter writer;
  private boolean writerOpen = false;
  private boolean writerDirty = false;
  private boolean initialized = false;
  /**
   * Created together with the statements when a SQLite source is opened; checkReference needs it.
   */
  private VerseLocator verseLookup;
  private boolean strongLoaded = false;
  private boolean morphLoaded = false;
  private boolean footnoteLoaded = false;
  private boolean stmLoaded = false;
  private String lastError = null;

  /**
   * buildDatabase compares its modulType argument against these values; main's first argument uses
   * the same numbers.
   */
  public static int TYPE_BIBLE = 1;
  public static int TYPE_DICTIONARY = 2;
  public static int TYPE_COMMENTARY = 3;
  private static int TYPE_REFERENCE = 4;

  ScriptConverter scriptConverter;

  /**
   * Runs the BIBLE_STM_TET queries of isMarked, while queryStatement serves getStrongCode and
   * getStrongUnicode. JDBC closes a statement's previous result set on each execute, so keeping
   * two statements stops one kind of lookup from closing the other's results.
   */
  private Statement statement;
  private Statement queryStatement;
  /**
   * Replaced by every SQLite collectWords call; both statements and verseLookup are bound to its
   * connection.
   */
  private Context connector;


  public ModuleBuilder()
  {
    new HashMap();
    // The converter is created once per builder.
    scriptConverter = new ScriptConverter();
  }

  /**
   * Checks in BIBLE_STM_TET whether the given word is written with a
   * \u2018 mark, searching the word, its neighbours and then the nearby verses.
   */
  public final boolean isMarked(String text, int book, int chapter, int verse, int word) throws SQLException
   {
     String key;

     key = AppContext.replace(AppContext.replace(AppContext.replace(AppContext.replace(AppContext.replace(AppContext.replace(AppContext.replace(
          text.toLowerCase(), "\u2019", ""), "\u2018", ""), "}", ""), "]", ""), ".", ""), ";", ""), ",", "");
     if(resultCache.containsKey(key)) // van már egy ilyen
     {
       String s;

       s = (String)resultCache.get(key);

       if(s.indexOf("\u2018") != -1)
       {
         return true;
       }
       else
       {
         return false;
       }
     }
     else
     {
       HashMap uniqueForms = new HashMap();
       HashMap ambiguousForms = new HashMap();
       String query;
       ResultSet resultSet;

       // First pass: only rows at this exact book, chapter, verse and word position with a
       // non-empty WORDSCRIPT, grouped so each lowercased spelling comes back once.
       query = "select lower(WORDSCRIPT) from BIBLE_STM_TET where WORDSCRIPT<>'' " +
           "and bookid=" + book + " and " + "chapter=" + chapter + " and " + "verse=" + verse +
           " and word=" + word + " group by lower(WORDSCRIPT) order by 1";
       statement.execute(query);
       resultSet = statement.getResultSet();

       while(resultSet.next())
       {
         String s = resultSet.getString(1);
         String ss;

         ss = s.toLowerCase();

         ss = AppContext.replace(ss, "\u2019", "");
         ss = AppContext.replace(ss, "\u2018", "");

         // An ambiguous form stays ambiguous however many more times it occurs.
         if(ambiguousForms.containsKey(ss))
         {
         }
         else
         if(uniqueForms.containsKey(ss))
         {
           ambiguousForms.put(ss, ss);
           uniqueForms.remove(ss);
         }
         else
         {
           uniqueForms.put(ss, s);
         }
       }

       // The key has to match a unique form; an ambiguous or absent key falls through to the wider
       // pass.
       if(uniqueForms.containsKey(key)) // van már egy ilyen
       {
         String s;

         s = (String)uniqueForms.get(key);

         if(s.indexOf("\u2018") != -1)
         {
           return true;
         }
         else
         {
           return false;
         }
       }
       else
       {
         // Second pass widens to the neighbouring word positions of the same verse; for word 5 it
         // reads words 4 to 6.
         HashMap uniqueForms2 = new HashMap();
         HashMap ambiguousForms2 = new HashMap();
         query = "select lower(WORDSCRIPT) from BIBLE_STM_TET where WORDSCRIPT<>'' " +
             "and bookid=" + book + " and " + "chapter=" + chapter + " and " + "verse=" + verse +
             " and word>=" + (word - 1) + " and word<=" + (word + 1) + " "
             + "group by lower(WORDSCRIPT) order by 1";
         statement.execute(query);
         resultSet = statement.getResultSet();

         while(resultSet.next())
         {
           String s = resultSet.getString(1);
           String ss;

           ss = s.toLowerCase();

           ss = AppContext.replace(ss, "\u2019", "");
           ss = AppContext.replace(ss, "\u2018", "");

           if(ambiguousForms2.containsKey(ss))
           {
           }
           else
           if(uniqueForms2.containsKey(ss))
           {
             ambiguousForms2.put(ss, ss);
             uniqueForms2.remove(ss);
           }
           else
           {
             uniqueForms2.put(ss, s);
           }
         }

         if(uniqueForms2.containsKey(key)) // van már egy ilyen
         {
           String s;

           s = (String)uniqueForms2.get(key);

           if(s.indexOf("\u2018") != -1)
           {
             return true;
           }
           else
           {
             return false;
           }
         }
         else
         {
           HashMap uniqueForms3 = new HashMap();
           HashMap ambiguousForms3 = new HashMap();
           // Third pass reads every word of the verses from four before to four after within the
           // same chapter; for verse 10 that is verses 6 to 14.
           query = "select lower(WORDSCRIPT) from BIBLE_STM_TET " +
                "where WORDSCRIPT<>'' and bookid=" + book + " and " + "chapter=" + chapter +
                " and "
                + "verse>=" + (verse - 4) + " and verse<=" + (verse + 4) + " " +
               "group by lower(WORDSCRIPT) order by 1";
           statement.execute(query);

           resultSet = statement.getResultSet();

           while(resultSet.next())
           {
             String s = resultSet.getString(1);
             String ss;

             ss = s.toLowerCase();

             ss = AppContext.replace(ss, "\u2019", "");
             ss = AppContext.replace(ss, "\u2018", "");

             if(ambiguousForms3.containsKey(ss))
             {
             }
             else
             if(uniqueForms3.containsKey(ss))
             {
               ambiguousForms3.put(ss, ss);
               uniqueForms3.remove(ss);
             }
             else
             {
               uniqueForms3.put(ss, s);
             }
           }

           if(uniqueForms3.containsKey(key)) // van már egy ilyen
           {
             String s;

             s = (String)uniqueForms3.get(key);

             if(s.indexOf("\u2018") != -1)
             {
               return true;
             }
             else
             {
               return false;
             }
           }
           else
           {
             // No pass found a unique match: the key is printed through ErrorFormatter with its
             // location and the ambiguous forms of the widest pass, and the word counts as
             // unmarked.
             ErrorFormatter transliterator;
             transliterator = new ErrorFormatter();
             transliterator.init();
             System.out.println("Nem találta meg: " + transliterator.format(key) + "   book:" + book +
                 "  chapter:" + chapter + "  verse:" + verse + "   word:" + word + "   stmHibaHashMap2:" + ambiguousForms3);
             return false;
           }
         }
       }
     }
   }

   /**
    * Returns STRONGCODEPLUS of the word-0 row of the given verse. With several rows the
    * last one read wins; with none the result is "".
    */
   public final String getStrongCode(int book, int chapter, int verse) throws SQLException
   {
     String query;
     ResultSet resultSet;
     // Book, chapter and verse are ints concatenated into the SQL, so they need no quoting.
     query = "select STRONGCODEPLUS from BIBLE_HUN2_TET where bookid=" + book + " and " +
         "chapter=" + chapter + " and " + "verse=" + verse + " and word=0";
     // Runs on queryStatement, leaving any open result of statement untouched.
     queryStatement.execute(query);
     resultSet = queryStatement.getResultSet();
     String strongCode = "";
     while(resultSet.next())
     {
       strongCode = resultSet.getString(1);
     }
     return strongCode;
   }

  /**
   * @param s pl H3410
   * @return the word for the Strong's number
   */
   public final String getStrongUnicode(String s) throws SQLException
   {
     // The first character picks the table: "H" reads the Hebrew table, any other prefix reads the
     // Greek one. An empty s makes substring throw StringIndexOutOfBoundsException.
     String hg = s.substring(0, 1);
     // The rest is the number; for "H3410" the prefix is "H" and the code is 3410.
     int strongcode = AppContext.toInt(s.substring(1));
     String query;
     if("H".equals(hg))
       query = "select HEBREW_BST_UNICODE from STRONG_HEB where STRONGCODE=" + strongcode;
     else
       query = "select GREEK_BST_UNICODE from STRONG_GR where STRONGCODE=" + strongcode;

       queryStatement.execute(query);
       ResultSet resultSet;
       resultSet = queryStatement.getResultSet();
       // With no matching row the result is ""; with several rows the last one read wins.
       String p = "";
       while(resultSet.next())
       {
         p = resultSet.getString(1);
       }
       // Greek words may only contain Greek letters, space, comma, parentheses and hyphen
       if(!"H".equals(hg))for(int i = 0; i < p.length(); i++)
       {
         char ch = p.charAt(i);
         // Allowed are 0x0300 to 0x03FF and 0x1F00 to 0x1FFF, the two Unicode blocks holding Greek
         // letters and their diacritics, plus space, comma and both parentheses; 45 (hyphen-minus)
         // is let through on the next line.
         if((ch < 0x0300 || ch > 0x03ff) && (ch < 0x1f00 || ch > 0x1fff) && ch != 0x0020 && ch != 0x002c && ch != 0x0028 && ch != 0x0029)
         if(ch != 45)if(logger != null)logger.logMessage("Invalid character in the following Greek word:" + s + "  Char:" + (int)ch);
       }
       return p;
     }

   public final boolean checkReference(VerseRef ref, String code)
   {
     // A reference with verse 0 skips the lookup and counts as valid. Any other verse must be
     // found by verseLookup, so this needs a SQLite source opened by collectWords first.
     if(ref.verse != 0)
     {
       int index = verseLookup.locateVerse(ref.book, ref.chapter, ref.verse);

       // -1 from locateVerse means the verse is not found; the error shows the identifier and the
       // reference, and the result is false.
       if(index == -1)
       {
         AppContext.showError("Azonosító:" + code + "   Hibás hivatkozás:" +
             ref);
         return false;
       }
     }

     return true;
   }

  /**
   * buildDatabase passes its sourceType argument here, so the source selection follows that
   * argument while the output layout follows the module type. The attributes map becomes the
   * parser's attributes.
   */
  private ObjectList2 collectWords(String fn, int sourceType, String charset,
      HashMap attributes)
      throws IOException, SQLException
  {
    AppContext.baseName(fn);

    if(logger != null)
    {
      logger.logMessage(AppContext.instance.translate("Collecting unique words"));
    }

    // negative source types are read from an SQLite database
    if((sourceType == -1) || (sourceType == -2) || (sourceType == -3))
    {
      LineParser parser;
      String bibleFileName = fn;

      // The SQLite Bible path uses a fixed parser source type, whatever sourceType was passed.
      // Each row is rebuilt as a text line and fed through the same parser as text files, so the
      // VerseEntry fields fill the same way.
      parser = new LineParser(this, 5);
      parser.reset();
      parser.attributes = attributes;
      ObjectList2 modulVector2 = new ObjectList2(10000);

      // A new connection is opened on every call; the statements and verseLookup created below
      // replace those of any earlier call.
      this.connector = new Context();

      // The driver jar is looked up under lib relative to the working directory; failing to load
      // it ends the call with an SQLException.
      File file = new File("./lib/sqlite-jdbc-3.7.2.jar");
      String path = file.getAbsolutePath();
      String url;
      if(connector.loadDriver("org.sqlite.JDBC", path))
      {
        // The source file path goes straight into the SQLite JDBC URL.
        url = "jdbc:sqlite:" + bibleFileName;
        if(!connector.connect(url, "", ""))
        {
          throw new SQLException("Cannot open " + url);
        }
        statement = connector.sqlConnection.createStatement();
        queryStatement = connector.sqlConnection.createStatement();
        verseLookup = new VerseLocator(connector.sqlConnection);
      }
      else
      {
        throw new SQLException("Cannot load the SQLite driver from " + path);
      }

      DataTable dt;

      // Rows are ordered by book, chapter and verse because the record index later becomes the
      // Bible ROWID, and chapter index rows are emitted whenever book or chapter changes.
      if(sourceType == -1)
      {
        dt = connector.query("SELECT Book, Chapter, Verse, Scripture FROM Bible " +
            "ORDER BY Book, Chapter, Verse");

        for(int i = 0; i < dt.rowCount(); i++)
        {
          Integer book = dt.getInteger(i, "Book");
          Integer chapter = dt.getInteger(i, "Chapter");
          Integer verse = dt.getInteger(i, "Verse");
          String scripture = dt.getString(i, "Scripture");
          // AppConfig.books.verseNumber builds the reference prefix that the parser reads back
          // into book, chapter and verse.
          String line = AppConfig.books.verseNumber(book.intValue(), chapter.intValue(), verse.intValue()) + " " + scripture;

          // Every row yields exactly one record; unlike the text path, verseReady is not checked.
          parser.parseLine(line);
          VerseEntry ve = new VerseEntry(this);

          ve.book = parser.book;
          ve.chapter = parser.chapter;
          ve.verse = parser.verse;
          ve.keyword = parser.keyword;
          ve.number = parser.number;
          ve.heading = parser.heading;
          ve.word = parser.word;
          ve.title = parser.title;
          ve.footnote = parser.footnote;
          ve.header = parser.header;
          ve.verseRefs = parser.verseRefs;
          ve.body = parser.body;
          // When the parser flags useAltBody, its altBody replaces the body that gets indexed.
          if(parser.useAltBody)
          {
            ve.body = parser.altBody;
          }

          ve.words = parser.words;
          ve.wordNumbers = parser.wordNumbers;
          ve.strongNumbers = parser.strongNumbers;
          ve.indexesA = parser.indexesA;
          ve.valuesA = parser.valuesA;
          ve.indexesB = parser.indexesB;
          ve.valuesB = parser.valuesB;

          modulVector2.add(ve);
        }
        return modulVector2;
      }
      else if(sourceType == -2)
      {
        // Dictionary rows set only the headword and body; the other VerseEntry fields keep
        // whatever the VerseEntry constructor gives them.
        dt = connector.query("SELECT word, data FROM dictionary " +
            "ORDER BY word");

        for(int i = 0; i < dt.rowCount(); i++)
        {
          String word = dt.getString(i, "word");
          String data = dt.getString(i, "data");

          VerseEntry ve = new VerseEntry(this);

          ve.word = word;
          ve.body = data;
          modulVector2.add(ve);
        }
        return modulVector2;
      }
      else if(sourceType == -3)
      {
        // Only fromverse is kept; toverse takes part only in the ordering.
        dt = connector.query("SELECT book, chapter, fromverse, toverse, data FROM commentary " +
            "ORDER BY book, chapter, fromverse, toverse");

        for(int i = 0; i < dt.rowCount(); i++)
        {
          Integer book = dt.getInteger(i, "Book");
          Integer chapter = dt.getInteger(i, "Chapter");
          Integer verse = dt.getInteger(i, "fromverse");
          String data = dt.getString(i, "data");

          VerseEntry ve = new VerseEntry(this);

          ve.book = book;
          ve.chapter = chapter;
          ve.verse = verse;
          ve.body = data;

          modulVector2.add(ve);
        }
        return modulVector2;
      }
      return modulVector2;
    }
    else
    {
      // The stream is closed in the finally block, so it is released on normal return, on cancel
      // and on an exception alike.
      FileInputStream fis = new FileInputStream(fn);
      try
      {
        BufferedReader b;
        // An empty charset uses the platform default encoding.
        if("".equals(charset))
        {
          b = new BufferedReader(new InputStreamReader(fis));
        }
        else
        {
          b = new BufferedReader(new InputStreamReader(fis, charset));
        }

        String s;
        LineParser parser;
        ObjectList2 modulVector2 = new ObjectList2(10000);

        parser = new LineParser(this, sourceType);
        parser.reset();
        parser.attributes = attributes;

        // At the end of input readLine returns null, and that null is handed to parseLine too; the
        // loop ends only when the parser reports finished or cancelled is set.
        while(true)
        {
          // On cancel the records gathered so far are returned.
          if(cancelled)
          {
            try
            {
              b.close();
            }
            catch(Exception e)
            {
              AppContext.instance.logError(e);
            }
            return modulVector2;
          }

          s = b.readLine();

          parser.parseLine(s);

          // Fields are copied out of the parser right after the line that completed an entry,
          // before the next line is parsed.
          if(parser.verseReady || parser.finished)
          {
            if(parser.verseReady)
            {
              VerseEntry ve = new VerseEntry(this);

              ve.book = parser.book;
              ve.chapter = parser.chapter;
              ve.verse = parser.verse;
              ve.keyword = parser.keyword;
              ve.number = parser.number;
              ve.heading = parser.heading;
              ve.word = parser.word;
              ve.title = parser.title;
              ve.footnote = parser.footnote;
              ve.header = parser.header;
              ve.verseRefs = parser.verseRefs;
              ve.body = parser.body;
              if(parser.useAltBody)
              {
                ve.body = parser.altBody;
              }

              ve.words = parser.words;
              ve.wordNumbers = parser.wordNumbers;
              ve.strongNumbers = parser.strongNumbers;
              ve.indexesA = parser.indexesA;
              ve.valuesA = parser.valuesA;
              ve.indexesB = parser.indexesB;
              ve.valuesB = parser.valuesB;

              modulVector2.add(ve);
            }

            // verseReady and finished can both hold on the same line; the entry is added before
            // the loop stops.
            if(parser.finished)
            {
              b.close();
              break;
            }
          }
        }
        return modulVector2;
      }
      finally
      {
        fis.close();
      }
    }
  }

  /**
   * Parse Bible, dictionary, commentary and reference modules to DB.
   */
  public final boolean buildDatabase(int modulType, String fn, int sourceType,
      String charset, HashMap attributes)
  {
    this.warningCount = 0;
    moduleType = modulType;

    // Commentary takes its type name from DICT_TYPE, like dictionary; an unknown modulType leaves
    // typeName from the previous build. typeName later picks the ModuleListEntry defaults for
    // license text and module name.
    if(modulType == TYPE_BIBLE)
    {
      typeName = (String)attributes.get("BIBLE_TYPE");
    }
    else
    if(modulType == TYPE_DICTIONARY)
    {
      typeName = (String)attributes.get("DICT_TYPE");
    }
    else
    if(modulType == TYPE_COMMENTARY)
    {
      typeName = (String)attributes.get("DICT_TYPE");
    }
    else
    if(modulType == TYPE_REFERENCE)
    {
      typeName = (String)attributes.get("REF_TYPE");
    }

    language = (String)attributes.get("LANGUAGE");
    // nsd tokens separate words and get ids but no counts or record lists; single-character sd
    // tokens are counted and listed like words, so they can be searched. Both sets are stored in
    // attributes, which become the saved properties of the items table.
    String nsd = " ,.;/\\+%=|$#&@*\r\n\t";
    String sd = "-\u2013\u00AD:?!'\"\u201E\u201D\u201C\u2026()[]<>{}\u00BB\u00AB\u00BF`\u2018\u2019\u201A\u201B\u2032\u2033\u2039\u203A\u2014\u037E\u0387";
    attributes.put("NON_SEARCHABLE_DELIMS", nsd);
    attributes.put("SEARCHABLE_DELIMS", sd);

    if(logger != null)
    {
      logger.logMessage(fn);
    }

    String newFileName = AppContext.baseName(fn);

    // The thread priority is lowered during the build and set back to normal after a build that
    // runs to its end.
    Thread.currentThread().setPriority(4);

    try
    {
      // Saved with the other attributes as the module's structure version.
      attributes.put("STRU_VERSION", "1.1");

      /*
       * szavak kigyüjtése
       */

      ObjectList2 modulVector2 = collectWords(fn, sourceType, charset, attributes);

      /*
       * szótömb filterezés
       */

      HashMap downSetData = new HashMap(65000);
      // downSetData maps the form with only its first letter lowercased to one stored spelling.
      // For example, "ISTEN" maps under "iSTEN", while "Isten" and "isten" share "isten".
      String entry;
      VerseEntry ve2;

      // a lower case form wins over a capitalized one
      for(int i = 0; i < modulVector2.size(); i++)
      {
        ve2 = (VerseEntry)modulVector2.get(i);
        String s = ve2.body;

        // Splitting on both delimiter sets yields the word tokens of the body.
        ObjectList2 modulVector = AppContext.split(s, nsd + sd);

        for(int m = 0; m < modulVector.size(); m++)
        {
          entry = (String)modulVector.get(m);

          String down;
          char downCh;

          down = (entry.substring(0, 1)).toLowerCase() + entry.substring(1);
          downCh = entry.charAt(0);

          if(!downSetData.containsKey(down))
          {
            downSetData.put(down, entry);
          }
          else
          {
            String old = (String)downSetData.get(down);
            char oldCh = old.charAt(0);

            // Only a lowercase first letter replaces a stored uppercase one. With "Isten" first
            // and "isten" later, the entry becomes "isten"; in the reverse order "isten" stays.
            if(Character.isLowerCase(downCh) && Character.isUpperCase(oldCh))
            {
              downSetData.put(down, entry);
            }
          }
        }
      }

      // Every delimiter character is added as its own word, so each delimiter token gets an id in
      // the coding loop below.
      for(int i = 0; i < (nsd + sd).length(); i++)
      {
        downSetData.put((nsd + sd).charAt(i) + "", (nsd + sd).charAt(i) + "");
      }

      if(cancelled)
      {
        return true;
      }

      // The logged count includes the delimiter characters.
      int uniqueWordCount = downSetData.size();
      Object []vo = downSetData.values().toArray();

      SearchCache resultFilter;

      // SearchCache acts as the comparator; the sorted order fixes the word ids.
      resultFilter = new SearchCache(nsd, sd, nsd + sd);
      java.util.Arrays.sort(vo, resultFilter);

      AppContext.setStage(5);

      // word id, occurrence count and verse list for every word form
      HashMap wordIds = new HashMap(20000);
      HashMap wordCounts = new HashMap(20000);
      HashMap wordVerses = new HashMap(20000);
      int wordId = 0;

      // Ids run from 1 in sorted order, so the word at vo[i] gets id i + 1 and its key is the
      // first-letter-lowercased form. Counts start at 0 and record lists start empty.
      for(int i = 0; i < vo.length; i++)
      {
        String word = (String)vo[i];
        String down = (word.substring(0, 1)).toLowerCase() + word.substring(1);

        wordId++;
        wordIds.put(down, new Integer(wordId));
        wordCounts.put(down, new Integer(0));
        wordVerses.put(down, new ObjectList2());
      }

      if(logger != null)
      {
        logger.logMessage(AppContext.instance.translate("Count of unique words:") + " " + uniqueWordCount);
      }

      int blockSize = 100;
      ObjectList2 row;

      /*
       * szóalak sortömb
       */
      DataTable downWord = new DataTable();

      downWord.addColumn("WORDSCRIPT", "WORDSCRIPT",
          String.class,
          new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
      downWord.setProperty("DATASTORE_TYPE", "WORD");
      downWord.setBlockSize(blockSize);

      // Row 0 holds an empty string, so word id n lands on row n of the word table; for example
      // vo[0] gets id 1 and row 1.
      row = new ObjectList2();
      row.add("");
      downWord.addRow(row);

      for(int i = 0; i < vo.length; i++)
      {
        entry = (String)vo[i];
        row = new ObjectList2();
        row.add(entry);
        downWord.addRow(row);
      }

      if(logger != null)
      {
        logger.logMessage(AppContext.instance.translate("Creating Bible database"));
      }

      // Dictionary codes are stored as numbers unless DICT_CODE_DATA_TYPE is "C"; in that case the
      // keyword text is stored instead.
      boolean useIntCode = true;
      String st;
      String ss;

      // Each module type gets its own items columns; the rows added in the coding loop must follow
      // the same column order.
      DataTable items = new DataTable();
      DataTable chapterIndex = new DataTable();
      DataTable itemVerseParent = new DataTable();
      HashMap verseRefs = new HashMap();

      // Bible records get ROWID, book, chapter, verse, capital positions and word ids;
      // chapterIndex gets one row for every new book or chapter, pointing at the first ROWID.
      if(modulType == TYPE_BIBLE)
      {
        items.addColumn("ROWID", "ROWID", Integer.class,
            new Integer(2), new Integer(12));
        items.addColumn("BOOK", "BOOK", Integer.class,
            new Integer(2), new Integer(12));
        items.addColumn("CHAPTER", "CHAPTER", Integer.class,
            new Integer(2), new Integer(12));
        items.addColumn("VERSE", "VERSE", Integer.class,
            new Integer(2), new Integer(12));
        items.addColumn("CAPITALS", "CAPITALS", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn(wordIdColumn, wordIdColumn, String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.setProperty("DATASTORE_TYPE", "ITEM");

        chapterIndex.addColumn("BOOK", "BOOK", Integer.class,
            new Integer(2), new Integer(12));
        chapterIndex.addColumn("CHAPTER", "CHAPTER", Integer.class,
            new Integer(2), new Integer(12));
        chapterIndex.addColumn("STARTROWID", "STARTROWID", Integer.class,
            new Integer(2), new Integer(12));
        chapterIndex.setBlockSize(100);
        chapterIndex.setProperty("DATASTORE_TYPE", "BIBLE_CHAPTER_INDEX");
      }
      else
      if(modulType == TYPE_DICTIONARY)
      {
        items.addColumn("CODE", "CODE", Integer.class,
            new Integer(2), new Integer(12));
        items.addColumn("WORDSCRIPT", "WORDSCRIPT", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn("CAPITALS", "CAPITALS", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn(wordIdColumn, wordIdColumn, String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.setProperty("DATASTORE_TYPE", "ITEM");

        if("C".equals(attributes.get("DICT_CODE_DATA_TYPE")))
        {
          useIntCode = false;
        }
      }
      else
      if(modulType == TYPE_COMMENTARY)
      {
        items.addColumn("CAPITALS", "CAPITALS", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn(wordIdColumn, wordIdColumn, String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.setProperty("DATASTORE_TYPE", "ITEM");

        itemVerseParent.addColumn("BOOK", "BOOK", Integer.class,
            new Integer(2), new Integer(12));
        itemVerseParent.addColumn("CHAPTER", "CHAPTER", Integer.class,
            new Integer(2), new Integer(12));
        itemVerseParent.addColumn("VERSE", "VERSE", Integer.class,
            new Integer(2), new Integer(12));
        itemVerseParent.addColumn("WORD_NUM", "WORD_NUM", Integer.class,
            new Integer(2), new Integer(12));
        itemVerseParent.setBlockSize(100);
        itemVerseParent.setProperty("DATASTORE_TYPE", "ITEM_VERSE_PARENT");
      }
      else
      if(modulType == TYPE_REFERENCE)
      {
        items.addColumn("WORDSCRIPT", "WORDSCRIPT", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn("CAPITALS", "CAPITALS", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn(wordIdColumn, wordIdColumn, String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.addColumn("VERSEREFS", "VERSEREFS", String.class,
            new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
        items.setProperty("DATASTORE_TYPE", "ITEM");
      }

      items.setBlockSize(100);

      // The id of the space token, written wherever a space has to be stored explicitly.
      Integer space = (Integer)wordIds.get(" ");
      if(space == null)
      {
        space = new Integer(1);
      }
      // -1 guarantees that the first Bible record opens a book and chapter entry.
      int lastBook = -1;
      int lastChapter = -1;
      short []indexes;

      for(int w = 0; w < modulVector2.size(); w++)
      {
        if(cancelled)
        {
          return true;
        }

        ve2 = (VerseEntry)modulVector2.get(w);

        // Delimiters are kept as tokens so the spacing can be rebuilt from the ids.
        ObjectList2 modulVector = AppContext.splitKeep(ve2.body,
            nsd + sd, false);

        ObjectList2 wordIdVector;
        ObjectList2 capitalVector;

        wordIdVector = new ObjectList2();
        capitalVector = new ObjectList2();

        // One space is implied before each word and none before a delimiter; only the other cases
        // are stored. For tokens "Az"," ","ige",","," "," ","és" the ids are Az, ige, ",", space,
        // és. A word glued to a preceding delimiter, as in "a-b", gives a, "-", 0, b.
        for(int i = 0; i < modulVector.size(); i++)
        {
          entry = (String)modulVector.get(i);

          String down;
          char downCh;

          down = (entry.substring(0, 1)).
              toLowerCase() + entry.substring(1);
          downCh = entry.charAt(0);
          Integer id = (Integer)wordIds.get(down);

          // A token missing from wordIds is reported on standard output.
          if(id == null)
          {
            System.out.println("token kimaradt:" + entry);
          }

          boolean added = false;
          if(entry.length() == 1 && (nsd + sd).indexOf(entry) != -1)
          {
            if(entry.equals(" "))
            {
              // only repeated spaces are stored
              if((i - 1 >= 0) && (((String)modulVector.get(i - 1))
                .equals(" ")))
              {
                wordIdVector.add(space + "");
                added = true;
              }
            }
            else
            {
              if((i - 1 >= 0) && (((String)modulVector.get(i - 1))
                .equals(" ")))
              {
                wordIdVector.add(space + "");
              }

              wordIdVector.add(id + "");
              added = true;

              // Only searchable delimiters get a count and a record list.
              if(sd.indexOf(entry) != -1)
              {
                Integer counter = (Integer)wordCounts.get(down);

                wordCounts.put(down, new Integer(counter.intValue() + 1));

                ObjectList2 vector;

                vector = (ObjectList2)wordVerses.get(down);

                // w is the record index; counts add every occurrence, while each record is listed
                // at most once per word.
                Integer integer = new Integer(w);

                if(!vector.contains(integer))
                {
                  vector.add(integer);
                }
              }
            }
          }
          else
          {
            // "0" marks a word that does not follow a space
            if((i - 1 >= 0) && !(((String)modulVector.get(i - 1))
                .equals(" ")))
            {
              wordIdVector.add("0");
            }

            wordIdVector.add(id + "");
            added = true;

            Integer counter = (Integer)wordCounts.get(down);

            wordCounts.put(down, new Integer(counter.intValue() + 1));

            ObjectList2 vector;

            vector = (ObjectList2)wordVerses.get(down);

            Integer integer = new Integer(w);

            if(!vector.contains(integer))
            {
              vector.add(integer);
            }
          }

          // A capital position is the index, within wordIdVector, of the token just added; spaces
          // that were only implied add nothing.
          if(added && Character.isUpperCase(downCh))
          {
            capitalVector.add(new Integer(wordIdVector.size() - 1));
          }
        }

        // Positions are narrowed to short, so they fit only below 32768.
        indexes = new short[capitalVector.size()];

/*
 * collects Capitals Table integers to shorts
 */
        for(int i = 0; i < indexes.length; i++)
        {
          indexes[i] = ((Integer)capitalVector.get(i)).shortValue();
        }

        Object wordIdArray = null;
        // If no id exceeds 65500, the ids are stored as short[], where ids above 32767 wrap and
        // must be read back as unsigned; for example 40000 is stored as -25536. Otherwise they are
        // stored as int[].
        boolean shortFound = true;

        for(int i = 0; i < wordIdVector.size(); i++)
        {
          if(AppContext.toInt((String)wordIdVector.get(i)) > 65500)
          {
            shortFound = false;

            break;
          }
        }

        if(shortFound)
        {
          short[] wordIdcs = new short[wordIdVector.size()];

          for(int i = 0; i < wordIdcs.length; i++)
          {
            wordIdcs[i] = (short)AppContext.toInt((String)wordIdVector.get(i));
          }

          wordIdArray = wordIdcs;
        }
        else
        {
          int[] wordIdcs = new int[wordIdVector.size()];

          for(int i = 0; i < wordIdcs.length; i++)
          {
            wordIdcs[i] = (AppContext.toInt((String)wordIdVector.get(i)));
          }

          wordIdArray = wordIdcs;
        }

        row = new ObjectList2();

        if(modulType == TYPE_BIBLE)
        {
          // The record index narrowed to short becomes the ROWID, so Bible record indexes fit only
          // below 32768.
          Short pk = new Short((short)w);
          Short book = new Short((short)ve2.book);
          Short chapter = new Short((short)ve2.chapter);
          Short verse = new Short((short)ve2.verse);

          row.add(pk);
          row.add(book);
          row.add(chapter);
          row.add(verse);
          row.add(indexes);
          row.add(wordIdArray);
          items.addRow(row);

          // lastBook is updated in the chapter branch below, which also fires on every book
          // change, so each book is logged once.
          if(lastBook != ve2.book && ve2.verse != 0 && logger != null)
          {
            logger.logMessage(AppContext.instance.translate("Book") + ": " + ve2.book + "  " + AppConfig.books.bookName(ve2.book));
          }

          // A new book or chapter adds an index row with the ROWID of its first record.
          if(book.intValue() != lastBook || chapter.intValue() != lastChapter)
          {
            ObjectList2 reftest = new ObjectList2();
            reftest.add(book);
            reftest.add(chapter);
            reftest.add(pk);
            chapterIndex.addRow(reftest);
            lastBook = book.intValue();
            lastChapter = chapter.intValue();

            if(w == 0)
            {
              book.intValue();
            }
          }
        }
        else
        if(modulType == TYPE_DICTIONARY)
        {
          // Numbers from Short.MAX_VALUE up are stored as Integer and smaller ones as Short; for
          // example 40000 is stored as Integer and 120 as Short.
          if(useIntCode)
          {
            int nu = ve2.number;
            Short s1 = new Short((short)nu);
            Integer i1 = new Integer(nu);

            if(nu >= Short.MAX_VALUE)
            {
              row.add(i1);
            }
            else
            {
              row.add(s1);
            }
          }
          else
          {
            row.add(ve2.keyword);
          }

          row.add(ve2.word);

          row.add(indexes);
          row.add(wordIdArray);

          items.addRow(row);
          // Progress is logged for every hundredth record.
          if(w % 100 == 0 && logger != null)
          {
            logger.logMessage((ve2.keyword == null ? "" : ve2.keyword) + "   (" + ve2.word + ")");
          }
        }
        else
        if(modulType == TYPE_COMMENTARY)
        {
          // Both rows are appended in the same step, which keeps the items and itemVerseParent
          // rows aligned; WORD_NUM is always 0.
          row.add(indexes);
          row.add(wordIdArray);
          items.addRow(row);

          Short book = new Short((short)ve2.book);
          Short chapter = new Short((short)ve2.chapter);
          Short verse = new Short((short)ve2.verse);
          Short wordNum = new Short((short)0);

          row = new ObjectList2();
          row.add(book);
          row.add(chapter);
          row.add(verse);
          row.add(wordNum);

          itemVerseParent.addRow(row);

          if(w % 100 == 0 && logger != null)
          {
            logger.logMessage(ve2.book + " " + ve2.chapter + ":" + ve2.verse);
          }
        }
        else
        if(modulType == TYPE_REFERENCE)
        {
          row.add(ve2.word);
          row.add(indexes);
          row.add(wordIdArray);
          row.add(ve2.header);
          items.addRow(row);

          // VerseRef parse and toKey normalize each reference, so different spellings of one verse
          // share a key. The key maps to the items rows citing it, each row listed at most once;
          // rowCount - 1 is the row just added.
          for(int m = 0; m < ve2.verseRefs.size(); m++)
          {
            String refKey = (String)ve2.verseRefs.get(m);
            VerseRef ref = new VerseRef();

            ref.parse(refKey);
            refKey = ref.toKey();

            Integer rowIndex = new Integer(items.rowCount() - 1);
            ObjectList2 rowIndexes =
                (ObjectList2)verseRefs.get(refKey);

            if(rowIndexes == null)
            {
              rowIndexes = new ObjectList2();
            }

            if(!rowIndexes.contains(rowIndex))
            {
              rowIndexes.add(rowIndex);
            }

            verseRefs.put(refKey, rowIndexes);
          }
        }
      }

      // The reference index is built for every module type, but only reference modules fill
      // verseRefs and save it; KeyComparator orders the keys.
      Object []va = verseRefs.keySet().toArray();
      DataTable refs = new DataTable();

      java.util.Arrays.sort(va, new KeyComparator());

      refs.addColumn("BOOK", "BOOK", Integer.class,
          new Integer(2), new Integer(12));
      refs.addColumn("CHAPTER", "CHAPTER", Integer.class,
          new Integer(2), new Integer(12));
      refs.addColumn("VERSE", "VERSE", Integer.class,
          new Integer(2), new Integer(12));
      // ROWIDS holds an int[] of items row indexes for each verse.
      refs.addColumn("ROWIDS", "ROWIDS", Integer.class,
          new Integer(2), new Integer(12));
      refs.setProperty("DATASTORE_TYPE", "REF_INDEX");
      refs.setBlockSize(100);

      for(int i = 0; i < va.length; i++)
      {
        if(cancelled)
        {
          return true;
        }

        String refKey = (String)va[i];
        VerseRef ref = new VerseRef();

        ref.parse(refKey);

        ObjectList2 rowIndexes = (ObjectList2)verseRefs.get(refKey);

        if(rowIndexes == null)
        {
          rowIndexes = new ObjectList2(0);
        }

        int[] arows = new int[rowIndexes.size()];

        for(int m = 0; m < arows.length; m++)
        {
          Integer rowIndex = (Integer)rowIndexes.get(m);
          arows[m] = rowIndex.intValue();
        }

        row = new ObjectList2();
        row.add(new Short((short)ref.book));
        row.add(new Short((short)ref.chapter));
        row.add(new Short((short)ref.verse));
        row.add(arows);
        refs.addRow(row);
      }

      /*
       * szószámlás tbl
       */
      DataTable downWordIndex = new DataTable();

      // COUNT is the number of occurrences and ROWIDS the record indexes, narrowed to short.
      downWordIndex.addColumn("COUNT", "COUNT", Integer.class,
          new Integer(2), new Integer(12));
      downWordIndex.addColumn("ROWIDS", "ROWIDS", String.class,
          new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
      downWordIndex.setProperty("DATASTORE_TYPE", "WORD_COUNT_INDEX");
      downWordIndex.setBlockSize(blockSize);

      // Starting at -1 adds a row for the empty word with count 0 and no records, matching row 0
      // of the word table, so row n again belongs to word id n.
      for(int i = -1; i < vo.length; i++)
      {
        if(cancelled)
        {
          return true;
        }

        if(i == -1)
        {
          st = "";
        }
        else
        {
          ss = (String)vo[i];
          st = (ss.substring(0, 1)).toLowerCase() + ss.substring(1);
        }

        // Keys use the same first-letter-lowercased form as wordIds; a missing key gives count 0
        // and an empty list.
        Integer count = (Integer)wordCounts.get(st);

        if(count == null)
        {
          count = new Integer(0);
        }

        ObjectList2 vector;

        vector = (ObjectList2)wordVerses.get(st);

        if(vector == null)
        {
          vector = new ObjectList2(0);
        }

        indexes = new short[vector.size()];

        for(int m = 0; m < indexes.length; m++)
        {
          indexes[m] = ((Integer)vector.get(m)).shortValue();
        }

        row = new ObjectList2();
        row.add(count);
        row.add(indexes);
        downWordIndex.addRow(row);
      }

      // When the attributes leave out the license text or module name, ModuleListEntry for
      // typeName supplies them. If either is still empty, an error is shown and false is returned
      // before any table is saved.
      ModuleListEntry mi = new ModuleListEntry(typeName);
      String s;

      s = (String)attributes.get("LICENSE_TEXT");

      if((s == null) || "".equals(s))
      {
        s = mi.licenseText;
      }

      if((s != null) && !"".equals(s))
      {
        attributes.put("LICENSE_TEXT", s);
      }
      else
      {
        AppContext.showError("Nincs licensz szöveg!");
        return false;
      }

      s = (String)attributes.get("MODULE_NAME");

      if((s == null) || "".equals(s))
      {
        attributes.put("MODULE_NAME", mi.name);
        s = mi.name;
      }

      if((s != null) && !"".equals(s))
      {
      }
      else
      {
        AppContext.showError("Nincs modul név!");
        return false;
      }

      // All module attributes, including the delimiters and STRU_VERSION, become the items table's
      // properties and are saved with it.
      attributes.put("DATASTORE_TYPE", items.getProperty("DATASTORE_TYPE"));
      items.properties = attributes;

      // Each table goes to its own file under the source's base name; the merge step below
      // combines them.
      items.save(newFileName + ".db_newdb");

      downWord.save(newFileName + ".db_wordScript");
      downWordIndex.save(newFileName + ".db_wordCountIndex");

      if(modulType == TYPE_BIBLE)
      {
        chapterIndex.save(newFileName + ".db_bibleChapterIndex");
      }
      else
      if(modulType == TYPE_COMMENTARY)
      {
        itemVerseParent.save(newFileName + ".db_itemVerseParent");
      }
      else
      if(modulType == TYPE_REFERENCE)
      {
        refs.save(newFileName + ".db_refIndex");
      }

      /*
       * strong szám tömbök
       */
      String bibleFileName = "";

      // The Strong table is built only for Bibles, and only when at least one of the three options
      // is non-empty.
      if(("".equals(strongFlag) && "".equals(morphCodes) &&
          "".equals(footnoteCodes)))
      {
        bibleFileName = "";
      }
      else
      {
        bibleFileName = fn;
      }

      DataTable strongTable = null;

      if(modulType == TYPE_BIBLE)
      {
        if(!"".equals(bibleFileName))
        {
          strongTable = new DataTable();

          if(!strongFlag.equals(""))
          {
            strongTable.addColumn("WORDNUMBERS", "WORDNUMBERS", Integer.class,
                new Integer(2), new Integer(12));
            strongTable.addColumn("STRONGCODES", "STRONGCODES", Integer.class,
                new Integer(2), new Integer(12));
          }

          if(!morphCodes.equals(""))
          {
            strongTable.addColumn("MORPHCODES", "MORPHCODES",
                String.class,
                new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
          }

          if(!footnoteCodes.equals(""))
          {
            strongTable.addColumn("FOOTNOTECODES", "FOOTNOTECODES",
                String.class,
                new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
          }

          strongTable.setProperty("DATASTORE_TYPE", "STRONG");

          strongTable.setBlockSize(blockSize);

          // counterHashMap counts how often each Strong code occurs; counterBazisHashMap lists the
          // records containing it, each record once.
          HashMap counterHashMap = new HashMap(8000);
          HashMap counterBazisHashMap = new HashMap(8000);
          lastBook = -1;

          if(logger != null)
          {
            logger.logMessage(AppContext.instance.translate("Creating Strong's number database"));
          }

          for(int i = 0; i < modulVector2.size(); i++)
          {
            ve2 = (VerseEntry)modulVector2.get(i);

            String footNotesText = "";
            int morphOccurance = 0;
            String morphText = "";
            int footnoteOccurance = 0;

            // word numbers are stored 1-based
            for(int i2 = 0; i2 < ve2.wordNumbers.size(); i2++)
            {
              // The entry's list is changed in place; a parser value of 0 becomes 1.
              Integer wordNumber = (Integer)ve2.wordNumbers.get(i2);

              ve2.wordNumbers.set(i2, new Integer(wordNumber.intValue() + 1));
            }

            ObjectList2 wordNumberVector = ve2.wordNumbers;
            ObjectList2 strongVector = ve2.strongNumbers;

            for(int m = 0; m < ve2.strongNumbers.size(); m++)
            {
              Integer integer = (Integer)ve2.strongNumbers.get(m);
              Integer strongCode = new Integer(integer.intValue());
              Integer count;

              if(!counterBazisHashMap.containsKey(strongCode))
              {
                counterHashMap.put(strongCode, new Integer(0));
                counterBazisHashMap.put(strongCode, new ObjectList2());
              }

              count = (Integer)counterHashMap.get(strongCode);
              counterHashMap.put(strongCode, new Integer(count.intValue() + 1));

              ObjectList2 vector;

              vector = (ObjectList2)counterBazisHashMap.get(strongCode);

              Integer integer2 = new Integer(i);

              if(!vector.contains(integer2))
              {
                vector.add(integer2);
              }
            }

            // Morph text has one tab-separated field per word, with several codes for the same
            // word joined by "|". With three words, indexesA [0,0,2] and valuesA [a,b,c], the text
            // is "a|b", tab, empty, tab, "c".
            for(int m = 0; m < ve2.words.size(); m++)
            {
              String morphs = "";

              for(int j = 0; j < ve2.indexesA.size(); j++)
              {
                Integer kto = (Integer)ve2.indexesA.get(j);

                if(m == kto.intValue())
                {
                  if(!"".equals(morphs))
                  {
                    morphs = morphs + "|";
                  }

                  morphs = morphs + ve2.valuesA.get(j);
                  morphOccurance++;
                }
              }

              if(m != 0)
              {
                morphText = morphText + "\t";
              }

              morphText = morphText + morphs;
            }

            // Only the first footnote attached to each word is kept, again as one tab-separated
            // field per word.
            for(int m = 0; m < ve2.words.size(); m++)
            {
              String footNote = "";

              for(int j = 0; j < ve2.indexesB.size(); j++)
              {
                Integer kto = (Integer)ve2.indexesB.get(j);

                if(m == kto.intValue())
                {
                  footNote = (String)ve2.valuesB.get(j);
                  footnoteOccurance++;

                  break;
                }
              }

              if(m != 0)
              {
                footNotesText = footNotesText + "\t";
              }

              footNotesText = footNotesText + footNote;
            }

            // Word numbers are stored as bytes, so values above 127 wrap; for example 200 is
            // stored as -56.
            byte[] ba = new byte[wordNumberVector.size()];

            for(int m = 0; m < ba.length; m++)
            {
              ba[m] = ((Integer)wordNumberVector.get(m)).byteValue();
            }

            short[] strongArr = new short[strongVector.size()];

            for(int m = 0; m < strongArr.length; m++)
            {
              strongArr[m] = ((Integer)strongVector.get(m)).shortValue();
            }

            // A verse without any morph code or footnote stores null instead of a string made only
            // of tabs.
            if(morphOccurance == 0)
            {
              morphText = null;
            }

            if(footnoteOccurance == 0)
            {
              footNotesText = null;
            }

            row = new ObjectList2();

            // Values are added under the same conditions as the columns above, which keeps each
            // value in its column's position.
            if(!strongFlag.equals(""))
            {
              row.add(ba);
              row.add(strongArr);
            }

            if(!morphCodes.equals(""))
            {
              row.add(morphText);
            }

            if(!footnoteCodes.equals(""))
            {
              row.add(footNotesText);
            }

            strongTable.addRow(row);

            if(lastBook != ve2.book && ve2.verse != 0 && logger != null)
            {
              logger.logMessage(AppContext.instance.translate("Book") + ": " + ve2.book + "  " + AppConfig.books.bookName(ve2.book));
            }

            lastBook = ve2.book;
          }

          strongTable.save(newFileName + ".db_strong");

          Set st2Set = counterHashMap.keySet();
          Object[] szots2 = st2Set.toArray();
          // Codes are sorted in ascending numeric order.
          java.util.Arrays.sort(szots2);

          DataTable strongCountTable = new DataTable();

          strongCountTable.addColumn("STRONGCODE", "STRONGCODE", Integer.class,
              new Integer(2), new Integer(12));
          strongCountTable.addColumn("COUNT", "COUNT", Integer.class,
              new Integer(2), new Integer(12));
          strongCountTable.addColumn("ROWIDS", "ROWIDS", String.class,
              new Integer(Types.VARCHAR), new Integer(Types.VARCHAR));
          strongCountTable.setProperty("DATASTORE_TYPE", "STRONG_COUNT");
          strongCountTable.setBlockSize(blockSize);

          // Row 0 is filled for code 0 ahead of the sorted codes; a missing count or list gives 0
          // and an empty array.
          for(int i = -1; i < szots2.length; i++)
          {
            Object o;

            if(i == -1)
            {
              o = new Integer(0);
            }
            else
            {
              o = szots2[i];
            }

            Integer count = (Integer)counterHashMap.get(o);

            if(count == null)
            {
              count = new Integer(0);
            }

            ObjectList2 vector;

            vector = (ObjectList2)counterBazisHashMap.get(o);

            if(vector == null)
            {
              vector = new ObjectList2(0);
            }

            indexes = new short[vector.size()];

            for(int m = 0; m < indexes.length; m++)
            {
              indexes[m] = ((Integer)vector.get(m)).shortValue();
            }

            row = new ObjectList2();
            row.add(o);
            row.add(count);
            row.add(indexes);
            strongCountTable.addRow(row);
          }

          strongCountTable.save(newFileName + ".db_strongCount");
        }
      }

      /*
       * the partial tables are merged into the module file
       */
      DataStore.merge(newFileName + ".db_wordScript", newFileName +
          ".db_newdb",
          "xdb_temp");

      // Each merge combines the file built so far with the next table into a new file, and the
      // last step writes the module. A Bible with no Strong rows skips the two Strong files and
      // ends with the chapter index.
      if((modulType == TYPE_BIBLE))
      {
        DataStore.merge("xdb_temp",
            newFileName + ".db_wordCountIndex", "xdb_temp2");

        if((strongTable != null) && (strongTable.rowCount() != 0))
        {
          DataStore.merge("xdb_temp2",
              newFileName + ".db_bibleChapterIndex", "xdb_temp3");
          DataStore.merge("xdb_temp3",
              newFileName + ".db_strong", "xdb_temp4");
          DataStore.merge("xdb_temp4",
              newFileName + ".db_strongCount", newFileName + ".bbl");
        }
        else
        {
          DataStore.merge("xdb_temp2",
              newFileName + ".db_bibleChapterIndex", newFileName + ".bbl");
        }
      }
      else
      if(modulType == TYPE_DICTIONARY)
      {
        DataStore.merge("xdb_temp", newFileName + ".db_wordCountIndex",
            newFileName + ".dic");
      }
      else
      if(modulType == TYPE_COMMENTARY)
      {
        DataStore.merge("xdb_temp", newFileName + ".db_wordCountIndex",
            "xdb_temp3");
        DataStore.merge("xdb_temp3", newFileName + ".db_itemVerseParent",
            newFileName + ".cmt");
      }
      else
      if(modulType == TYPE_REFERENCE)
      {
        DataStore.merge("xdb_temp", newFileName + ".db_wordCountIndex",
            "xdb_temp2");
        DataStore.merge("xdb_temp2", newFileName + ".db_refIndex",
            newFileName + ".ref");
      }

      // The tables are finalized explicitly; any error is logged and does not fail the build.
      try
      {
        downWord.finalize();
        items.finalize();
        chapterIndex.finalize();
        refs.finalize();
        downWordIndex.finalize();

        if(strongTable != null)
        {
          strongTable.finalize();
        }
      }
      catch(Throwable e)
      {
        AppContext.instance.logError(e);
      }

      // Every temporary name is deleted whatever the module type; File.delete only returns false
      // for a file that does not exist.
      File file = new File("xdb_temp");

      file.delete();
      file = new File("xdb_temp2");
      file.delete();
      file = new File("xdb_temp3");
      file.delete();
      file = new File("xdb_temp4");
      file.delete();
      file = new File(newFileName + ".db_wordScript");
      file.delete();
      file = new File(newFileName + ".db_newdb");
      file.delete();
      file = new File(newFileName + ".db_wordCountIndex");
      file.delete();
      file = new File(newFileName + ".db_bibleChapterIndex");
      file.delete();
      file = new File(newFileName + ".db_strong");
      file.delete();
      file = new File(newFileName + ".db_strongCount");
      file.delete();

      file = new File(newFileName + ".db_refIndex");
      file.delete();

      file = new File(newFileName + ".db_itemVerseParent");
      file.delete();
    }
    catch(Throwable e)
    {
      // Any failure during the build is logged and reported as false.
      AppContext.instance.logError(e);

      return false;
    }

    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

    // The warning count is reported only when a logger is set.
    if((warningCount != 0) && (logger != null))
    {
      logger.logMessage("*** Warning count:" + warningCount);
    }

    return true;
  }

  /**
   * Builds one module file from the command line: module type (1 Bible, 2 dictionary, 3
   * commentary, 4 reference), source file, source option (-1, -2, -3 for a SQLite Bible,
   * dictionary or commentary, else the LineParser source type), charset ("" for the platform
   * default), then KEY=value module attributes; strongFlag=, morphCodes= and footnoteCodes= set
   * those options instead. The log goes to standard output; the exit status is 0 on success.
   */
  public static void main(String[] args)
  {
    new AppContext(null);
    ModuleBuilder builder = new ModuleBuilder();
    HashMap attributes = new HashMap();

    // The builder is its own logger, so progress goes to standard output through logMessage.
    builder.logger = builder;
    // From the fifth argument on, each one is split at its first '='; an argument without '='
    // makes substring throw. The three option values are kept as given, while the other values
    // pass through LineParser.attributeValue.
    for(int i = 4; i < args.length; i++)
    {
      String key = args[i].substring(0, args[i].indexOf('='));
      String value = args[i].substring(args[i].indexOf('=') + 1);

      if(key.equals("strongFlag")) builder.strongFlag = value;
      else if(key.equals("morphCodes")) builder.morphCodes = value;
      else if(key.equals("footnoteCodes")) builder.footnoteCodes = value;
      else attributes.put(key, LineParser.attributeValue(value));
    }
    // With fewer than four arguments, or a non-numeric type or source option, an exception is
    // thrown before the build starts.
    System.exit(builder.buildDatabase(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), args[3], attributes) ? 0 : 1);
  }

  public final void logMessage(String string)
  {
    // Each message is printed with the "str:" prefix.
    System.out.println("str:" + string);
  }
}
