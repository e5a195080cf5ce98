package unnamed;

import app.core.AppContext;
import app.core.BaseFrame;
import java.io.File;
import java.util.HashMap;

/**
 * The application's configuration and state, one object under the names instance, current,
 * configuration and app. This part holds the interface language and the books of the 66-book
 * Bible: their names, numbers and chapter counts.
 */
public class AppConfig {
  public static AppConfig instance;
  public static AppConfig current;
  public static AppConfig configuration;
  public static AppConfig app;

  /**
   * The book names and verse labels of module sources, in English.
   */
  public static final Books books = new Books();

  private static final String[] NAMES_EN = {
    "Genesis", "Exodus", "Leviticus", "Numbers", "Deuteronomy", "Joshua", "Judges", "Ruth",
    "1 Samuel", "2 Samuel", "1 Kings", "2 Kings", "1 Chronicles", "2 Chronicles", "Ezra",
    "Nehemiah", "Esther", "Job", "Psalms", "Proverbs", "Ecclesiastes", "Song of Solomon", "Isaiah",
    "Jeremiah", "Lamentations", "Ezekiel", "Daniel", "Hosea", "Joel", "Amos", "Obadiah", "Jonah",
    "Micah", "Nahum", "Habakkuk", "Zephaniah", "Haggai", "Zechariah", "Malachi",
    "Matthew", "Mark", "Luke", "John", "Acts", "Romans", "1 Corinthians", "2 Corinthians",
    "Galatians", "Ephesians", "Philippians", "Colossians", "1 Thessalonians", "2 Thessalonians",
    "1 Timothy", "2 Timothy", "Titus", "Philemon", "Hebrews", "James", "1 Peter", "2 Peter",
    "1 John", "2 John", "3 John", "Jude", "Revelation"};

  private static final String[] ABBREVIATIONS_EN = {
    "Gen", "Exod", "Lev", "Num", "Deut", "Josh", "Judg", "Ruth", "1Sam", "2Sam", "1Kgs", "2Kgs",
    "1Chr", "2Chr", "Ezra", "Neh", "Esth", "Job", "Ps", "Prov", "Eccl", "Song", "Isa", "Jer", "Lam",
    "Ezek", "Dan", "Hos", "Joel", "Amos", "Obad", "Jonah", "Mic", "Nah", "Hab", "Zeph", "Hag",
    "Zech", "Mal", "Matt", "Mark", "Luke", "John", "Acts", "Rom", "1Cor", "2Cor", "Gal", "Eph",
    "Phil", "Col", "1Thess", "2Thess", "1Tim", "2Tim", "Titus", "Phlm", "Heb", "Jas", "1Pet",
    "2Pet", "1John", "2John", "3John", "Jude", "Rev"};

  private static final String[] NAMES_HU = {
    "1 Mózes", "2 Mózes", "3 Mózes", "4 Mózes", "5 Mózes", "Józsué", "Bírák", "Ruth", "1 Sámuel",
    "2 Sámuel", "1 Királyok", "2 Királyok", "1 Krónika", "2 Krónika", "Ezsdrás", "Nehémiás",
    "Eszter", "Jób", "Zsoltárok", "Példabeszédek", "Prédikátor", "Énekek éneke", "Ézsaiás",
    "Jeremiás", "Jeremiás siralmai", "Ezékiel", "Dániel", "Hóseás", "Jóel", "Ámósz", "Abdiás",
    "Jónás", "Mikeás", "Náhum", "Habakuk", "Zofóniás", "Haggeus", "Zakariás", "Malakiás",
    "Máté", "Márk", "Lukács", "János", "Apostolok cselekedetei", "Róma", "1 Korinthus",
    "2 Korinthus", "Galata", "Efézus", "Filippi", "Kolossé", "1 Thesszalonika", "2 Thesszalonika",
    "1 Timóteus", "2 Timóteus", "Titusz", "Filemon", "Zsidók", "Jakab", "1 Péter", "2 Péter",
    "1 János", "2 János", "3 János", "Júdás", "Jelenések"};

  private static final String[] ABBREVIATIONS_HU = {
    "1Móz", "2Móz", "3Móz", "4Móz", "5Móz", "Józs", "Bír", "Ruth", "1Sám", "2Sám", "1Kir", "2Kir",
    "1Krón", "2Krón", "Ezsd", "Neh", "Eszt", "Jób", "Zsolt", "Péld", "Préd", "Énekek", "Ézs", "Jer",
    "JSir", "Ez", "Dán", "Hós", "Jóel", "Ám", "Abd", "Jón", "Mik", "Náh", "Hab", "Zof", "Hag",
    "Zak", "Mal", "Mt", "Mk", "Lk", "Jn", "ApCsel", "Róm", "1Kor", "2Kor", "Gal", "Ef", "Fil",
    "Kol", "1Thessz", "2Thessz", "1Tim", "2Tim", "Tit", "Filem", "Zsid", "Jak", "1Pt", "2Pt",
    "1Jn", "2Jn", "3Jn", "Júd", "Jel"};

  private static final int[] CHAPTERS = {
    50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31, 12, 8, 66, 52,
    5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4,
    28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};

  /**
   * Every book name and abbreviation, in lower case without spaces and dots, with its number.
   */
  private static final HashMap BOOK_NUMBERS = new HashMap();

  static {
    String[][] lists = {NAMES_EN, ABBREVIATIONS_EN, NAMES_HU, ABBREVIATIONS_HU};

    for (int i = 0; i < lists.length; i++) {
      for (int b = 0; b < lists[i].length; b++) {
        BOOK_NUMBERS.put(bookKey(lists[i][b]), new Integer(b + 1));
      }
    }
  }

  /**
   * The interface language code, "en" or "hu".
   */
  String language = "en";

  /**
   * frame is the main window (the BibleDiscovery frame).
   */
  public AppConfig(BaseFrame frame, AppContext context) {
    instance = this;
    current = this;
    configuration = this;
    app = this;
  }

  public String getLanguage() {
    return language;
  }

  public String getLanguageCode() {
    return getLanguage();
  }

  /**
   * The name of a book (1-66): the full name or the abbreviation, in the interface language
   * (localized) or in English. Any other number is given as itself.
   */
  public String getBookName(int book, boolean fullName, boolean localized) {
    if ((book < 1) || (book > NAMES_EN.length)) return "" + book;

    boolean hungarian = localized && "hu".equals(getLanguage());

    if (fullName) return hungarian ? NAMES_HU[book - 1] : NAMES_EN[book - 1];
    return hungarian ? ABBREVIATIONS_HU[book - 1] : ABBREVIATIONS_EN[book - 1];
  }

  /**
   * The number of the book a name, abbreviation (English or Hungarian, any case, spaces and dots
   * ignored) or number stands for; 0 for none.
   */
  public static int getBookNumber(String name) {
    String key = bookKey(name);

    if (key.matches("\\d{1,4}")) return Integer.parseInt(key);

    Integer number = (Integer) BOOK_NUMBERS.get(key);
    return (number == null) ? 0 : number.intValue();
  }

  /**
   * The number of chapters of a book (1-66), 0 for any other number.
   */
  public static int getChapterCount(int book) {
    if ((book < 1) || (book > CHAPTERS.length)) return 0;
    return CHAPTERS[book - 1];
  }

  /**
   * The text of the purchase link of a module without its own SW_PURCHASE_URL_TEXT.
   */
  public static String getDefaultPurchaseText() {
    return "Purchase";
  }

  /**
   * The folder the program loads its modules from and installs downloaded ones into: "modules"
   * beside the program's jar (or beside its classes folder).
   */
  public static String getInstallPath() {
    try {
      File code = new File(AppConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());

      return new File(code.getParentFile(), "modules").getPath();
    }
    catch (java.net.URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String bookKey(String name) {
    return name.toLowerCase().replace(" ", "").replace(".", "");
  }

  /**
   * The English book names and the verse labels that lead the verse lines of module sources.
   */
  public static final class Books {
    /**
     * "Gen 1:1": the English abbreviation, chapter and verse; a book outside 1-66 by its number.
     */
    public String verseNumber(int book, int chapter, int verse) {
      String name = ((book >= 1) && (book <= ABBREVIATIONS_EN.length)) ? ABBREVIATIONS_EN[book - 1] : "" + book;

      return name + " " + chapter + ":" + verse;
    }

    /**
     * The English name of a book, or its number outside 1-66.
     */
    public String bookName(int book) {
      if ((book < 1) || (book > NAMES_EN.length)) return "" + book;
      return NAMES_EN[book - 1];
    }
  }
}
