package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import app.core.PropertiesFile;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The application's configuration and state, one object: AppConfig.instance and lifecycle (and,
 * as a Settings, Settings.instance, prefs and DEFAULT). It holds the main frame (mainWindow,
 * parentWindow), the one settings store of the user's data folder (prefs, properties), the modules
 * of the module folder with their visibility, the interface language and its translation table,
 * the reading histories, the licence manager, and the books of the 66-book Bible: their names,
 * numbers and chapter counts.
 */
public class AppConfig extends Settings {
  public static AppConfig instance;
  public static AppConfig lifecycle;

  /**
   * The main frame.
   */
  public static BibleDiscovery mainWindow;
  public static BibleDiscovery parentWindow;

  public static NounDecliner decliner;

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
   * The settings store, kept in the file getConfigPath() + ".settings"; every change is written
   * at once.
   */
  public PropertiesFile prefs = new PropertiesFile(false);
  public PropertiesFile properties = prefs;

  /**
   * The frame's position and size as it changes, kept in memory only; "Save screen positions" and
   * the close of the frame copy it into the settings store.
   */
  public PropertiesFile frameSettings = new PropertiesFile(true);

  /**
   * The translation table of the interface language, null for English (the source language).
   * "@@" marks an entry not yet translated.
   */
  public Properties translator;

  /**
   * The Bible modules (ExtendedModule) by file name, their names and whether each is shown, index
   * for index.
   */
  public ObjectList2 bibleModules = new ObjectList2();
  public ObjectList2 moduleNames = new ObjectList2();
  public ObjectList2 visibilities = new ObjectList2();

  /**
   * Every module loaded, by the base name of its file in lower case.
   */
  HashMap moduleFiles = new HashMap();

  /**
   * The dictionaries and commentaries (Dictionary) in lookup order (DICTIONARY_ORDER), their
   * names and whether each is shown, index for index.
   */
  public ObjectList2 dictionaries = new ObjectList2();
  public ObjectList2 dictNames = new ObjectList2();
  public ObjectList2 dictChecked = new ObjectList2();

  /**
   * The plug-in list of the shareware menu, read again after each reset to null.
   */
  public ObjectList2 cachedPlugins;
  public ObjectList2 userProperties;

  public HistoryStore bibleHistory;
  public HistoryStore dictHistory;

  /**
   * Whether a pane redraws at once when the visibility of its shown module changes.
   */
  public boolean refreshOnChange = true;
  public boolean syncDictionary = true;

  /**
   * Set once the main frame is built.
   */
  public boolean enabled;

  /**
   * frame is the main window (the BibleDiscovery frame).
   */
  public AppConfig(BibleDiscovery frame, AppContext context) {
    instance = lifecycle = this;
    Settings.instance = Settings.prefs = Settings.DEFAULT = this;
    mainWindow = parentWindow = frame;
    values = options = prefs;
    licenseManager = licenses = new LicenseManager();
    decliner = new NounDecliner();
  }

  /**
   * Reads the settings, the translation table, the modules and their visibility, opens the
   * bookmark database and the histories, and brings the licence records up to date (the licence
   * store's files must be set by then).
   */
  public void initialize() throws Exception {
    prefs.fileName = getConfigPath() + ".settings";
    prefs.load();
    if (prefs.getValue("RANDOM") == null) prefs.put("RANDOM", "" + (100000 + new java.util.Random().nextInt(900000)));

    String system = "hu".equals(Locale.getDefault().getLanguage()) ? "hu" : "en";
    language = prefs.get("LANGUAGE", system);
    translator = null;
    InputStream in = AppConfig.class.getResourceAsStream("/translations_" + language + ".properties");
    if (in != null) {
      translator = new Properties();
      try (java.io.Reader reader = new java.io.InputStreamReader(in, "UTF-8")) {
        translator.load(reader);
      }
    }

    loadModules();
    HighlightStore.setVerseDb(BookmarkDatabaseFactory.getDatabase());
    HighlightStore.setItemDb(BookmarkDatabaseFactory.getDatabase());
    bibleHistory = new HistoryStore(1);
    dictHistory = new HistoryStore(2);
    licenseManager.refreshRegistrations();
  }

  /**
   * Opens every module file of the module folder: .bbl Bibles, .dic dictionaries and .cmt
   * commentaries, .ref cross references and .db SQLite dictionaries. A file that fails to open
   * is logged and left out.
   */
  void loadModules() {
    File[] files = new File(getInstallPath()).listFiles();
    if (files == null) files = new File[0];
    Arrays.sort(files);
    ObjectList2 dicts = new ObjectList2();

    for (int i = 0; i < files.length; i++) {
      String path = files[i].getPath();
      String name = files[i].getName().toLowerCase();
      int loaded = allModules.size();
      try {
        if (name.endsWith(".bbl")) {
          ExtendedModule module = new ExtendedModule(path);
          bibleModules.add(module);
          allModules.add(module);
          moduleNames.add(module.getName());
          visibilities.add(Boolean.valueOf(!"NO".equals(prefs.get("BIBLE_VISIBLE_" + module.getName(), "YES"))));
        }
        else if (name.endsWith(".dic") || name.endsWith(".cmt") || name.endsWith(".db")) {
          ModuleInfo module = name.endsWith(".db") ? new DictionaryModule(path) : new ModuleDictionary(path);
          dicts.add(module);
          allModules.add(module);
        }
        else if (name.endsWith(".ref")) {
          CompressedModule module = new CompressedModule(path);
          referenceModules.add(module);
          allModules.add(module);
          referenceChecked.add(Boolean.valueOf(!"NO".equals(prefs.get("REF_VISIBLE_" + module.getVersionName(), "YES"))));
        }
      }
      catch (Throwable e) {
        AppContext.logError(e);
      }
      if (allModules.size() > loaded) moduleFiles.put(name.substring(0, name.lastIndexOf('.')), allModules.get(loaded));
    }

    // the dictionaries named in DICTIONARY_ORDER first, in that order, then the rest
    ObjectList2 order = AppContext.split(prefs.get("DICTIONARY_ORDER", ""), "|", true);
    for (int i = 0; i < order.size(); i++) {
      for (int j = 0; j < dicts.size(); j++) {
        if (((Dictionary) dicts.get(j)).getName().equals(order.get(i))) {
          dictionaries.add(dicts.remove(j));
          break;
        }
      }
    }
    dictionaries.addAll(dicts);
    for (int i = 0; i < dictionaries.size(); i++) {
      String name = ((Dictionary) dictionaries.get(i)).getName();
      dictNames.add(name);
      dictChecked.add(Boolean.valueOf(!"NO".equals(prefs.get("DICT_VISIBLE_" + name, "YES"))));
    }
  }

  /**
   * Saves the histories; the settings store is written at every change.
   */
  public void saveState() {
    if (bibleHistory != null) bibleHistory.save();
    if (dictHistory != null) dictHistory.save();
  }

  /**
   * Brings the licence records up to date again, so a plug-in turned on or off takes effect.
   */
  public void reload(boolean refresh) {
    licenseManager.refreshRegistrations();
  }

  /**
   * The settings file's path without its extension, in the user's data folder.
   */
  public String getConfigPath() {
    return getDataDirectory() + "BibleDiscovery";
  }

  /**
   * Points properties at the file path + "." + extension and reads it.
   */
  public static void loadProperties(PropertiesFile properties, String path, String extension) {
    properties.fileName = path + "." + extension;
    try {
      properties.load();
    }
    catch (java.io.IOException e) {
      AppContext.logError(e);
    }
  }

  /**
   * Shows a notice unless the user asked not to see the one of this key again (the key's setting
   * is NO); with dontShowAgain the box offers that choice.
   */
  public void showNotice(String title, String message, String key, boolean dontShowAgain) {
    if ("NO".equals(prefs.get(key, "YES"))) return;

    JCheckBox box = new JCheckBox(AppContext.instance.translate("Do not show this message again"));
    Object[] contents = dontShowAgain ? new Object[] {message, " ", box} : new Object[] {message};
    JOptionPane.showMessageDialog(mainWindow, contents, title, JOptionPane.INFORMATION_MESSAGE);
    if (box.isSelected()) prefs.put(key, "NO");
  }

  public void showMessage(String title, String message, String key, boolean dontShowAgain, boolean question, java.awt.Component parent) {
    showNotice(title, message, key, dontShowAgain);
  }

  public String getLanguage() {
    return language;
  }

  public String getLanguageCode() {
    return getLanguage();
  }

  public String language() {
    return getLanguage();
  }

  public String[] getLanguageCodes() {
    return new String[] {"en", "hu"};
  }

  public String[] getLanguageNames() {
    return new String[] {"English", "Magyar"};
  }

  /**
   * The language of the system the program runs on.
   */
  public static String getHostLanguage() {
    return System.getProperty("user.language", "");
  }

  public static String getAppName() {
    return "Bible-Discovery";
  }

  public static String getAppTitle() {
    return getAppName() + " " + LicenseManager.getVersion();
  }

  public static String getWebPage() {
    return "http://www.updates.example/";
  }

  /**
   * The name and version of the program's own licence record.
   */
  public static String getDefaultModule() {
    return getRegName();
  }

  public static String getDefaultLocale() {
    return getSystemName();
  }

  // ---------------------------------------------------------------- modules

  /**
   * The Bible module of that name, or null.
   */
  public ExtendedModule getModule(String name) {
    for (int i = 0; i < bibleModules.size(); i++) {
      ExtendedModule module = (ExtendedModule) bibleModules.get(i);
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /**
   * The module of any kind loaded from the file of that base name (a download's name), or null.
   */
  public ModuleInfo getInstalledModule(String fileName) {
    return (ModuleInfo) moduleFiles.get(fileName.toLowerCase());
  }

  /**
   * The dictionary of that name, or null.
   */
  public Dictionary findDictionary(String name) {
    int i = dictNames.indexOf(name);
    return (i == -1) ? null : (Dictionary) dictionaries.get(i);
  }

  /**
   * Takes a dictionary on as the one shown last (LAST_DICT_TYPE), the one a new dictionary
   * window opens on.
   */
  public void loadModule(ModuleInfo module) {
    if (module instanceof Dictionary) prefs.put("LAST_DICT_TYPE", ((Dictionary) module).getName());
  }

  /**
   * The module of any kind of that name (a Bible, a dictionary or a cross-reference module), or
   * null.
   */
  public ModuleInfo findModuleInfo(String name) {
    for (int i = 0; i < allModules.size(); i++) {
      ModuleInfo module = (ModuleInfo) allModules.get(i);
      if (name.equals(nameOf(module))) return module;
    }
    return null;
  }

  private static String nameOf(ModuleInfo module) {
    if (module instanceof BibleModule) return ((BibleModule) module).getName();
    if (module instanceof Dictionary) return ((Dictionary) module).getName();
    return module.getSourceId();
  }

  /**
   * The modules whose licence is the given one (software type and version).
   */
  public ObjectList2 getModuleInfos(String name, String version) {
    ObjectList2 result = new ObjectList2();
    for (int i = 0; i < allModules.size(); i++) {
      ModuleInfo module = (ModuleInfo) allModules.get(i);
      if (module.getSoftwareType().equals(name) && LicenseStore.purgeBlanks(module.getVersion()).equals(LicenseStore.purgeBlanks(version))) {
        result.add(module);
      }
    }
    return result;
  }

  public ObjectList2 getPurchaseItems(String name, String version) {
    return getModuleInfos(name, version);
  }

  /**
   * Whether the module of that name may be used: its licence is in force.
   */
  public boolean isModuleActive(String name) {
    ModuleInfo module = findModuleInfo(name);
    return (module != null) && licenseManager.store.isLicensed(module.getSoftwareType(), module.getVersion());
  }

  public boolean isBibleAvailable(String name) {
    return (getModule(name) != null) && isModuleActive(name);
  }

  public boolean isDictAvailable(String name) {
    return dictNames.contains(name) && isModuleActive(name);
  }

  public void setModuleVisible(String name, boolean visible) {
    int i = moduleNames.indexOf(name);
    if (i != -1) visibilities.set(i, Boolean.valueOf(visible));
    prefs.put("BIBLE_VISIBLE_" + name, visible ? "YES" : "NO");
  }

  public void setDictionaryVisible(String name, boolean visible) {
    int i = dictNames.indexOf(name);
    if (i != -1) dictChecked.set(i, Boolean.valueOf(visible));
    prefs.put("DICT_VISIBLE_" + name, visible ? "YES" : "NO");
  }

  public void setReferenceVisible(String name, boolean visible) {
    for (int i = 0; i < referenceModules.size(); i++) {
      if (((CompressedModule) referenceModules.get(i)).getVersionName().equals(name)) referenceChecked.set(i, Boolean.valueOf(visible));
    }
    prefs.put("REF_VISIBLE_" + name, visible ? "YES" : "NO");
  }

  // ---------------------------------------------------------------- licences

  /**
   * The licence records: the program's own and the plug-ins'.
   */
  public ObjectList2 getPluginEntries() {
    cachedPlugins = userProperties = licenseManager.store.getRecords();
    return cachedPlugins;
  }

  public ObjectList2 getPluginList() {
    return getPluginEntries();
  }

  /**
   * The title of a licence: the program's name, or the software name of its modules.
   */
  public String getPluginTitle(String name, String version) {
    if (getDefaultModule().equals(name)) return getAppName();
    ObjectList2 list = getModuleInfos(name, version);
    return (list.size() == 0) ? name : ((ModuleInfo) list.get(0)).getSoftwareName();
  }

  // ---------------------------------------------------------------- references and text

  /**
   * "Gen 1:1" (book name in the interface language); verse 0 gives the chapter alone.
   */
  public String formatReference(int book, int chapter, int verse) {
    return new VerseRef(book, chapter, verse, null).toDisplayString();
  }

  /**
   * The references of a text separated by ';': a VerseRef for each that names a book, the
   * text itself (a String) for any other.
   */
  public ObjectList2 parseReferences(String text) {
    ObjectList2 result = new ObjectList2();
    ObjectList2 parts = AppContext.split(text, ";", true);
    for (int i = 0; i < parts.size(); i++) {
      VerseRef ref = new VerseRef();
      ref.parse((String) parts.get(i));
      result.add(ref.book == 0 ? parts.get(i) : ref);
    }
    return result;
  }

  /**
   * A footnote as tooltip HTML.
   */
  public String format(String text) {
    return AppContext.escapeHtml(text).replace("\n", "<br>");
  }

  /**
   * The label of a cross-reference group in composed (NFC) form.
   */
  public static String formatScript(String text) {
    return AppContext.normalizeText(text);
  }

  /**
   * A Strong's number: G or H and digits.
   */
  public static boolean isStrongsKey(String key) {
    return (key != null) && key.trim().matches("[GgHh]\\d+");
  }

  /**
   * A single word, searched as a term rather than a phrase.
   */
  public static boolean isSimpleQuery(String text) {
    return (text != null) && (text.trim().indexOf(' ') == -1);
  }

  /**
   * Bold and italic of a Font style (Font.PLAIN, BOLD, ITALIC) into a text style.
   */
  public static void setFontStyle(MutableAttributeSet style, int fontStyle) {
    StyleConstants.setBold(style, (fontStyle & Font.BOLD) != 0);
    StyleConstants.setItalic(style, (fontStyle & Font.ITALIC) != 0);
  }

  public static void applyBold(MutableAttributeSet style, boolean bold) {
    StyleConstants.setBold(style, bold);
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
