package app.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.AppConfig;
import unnamed.SearchOptions;
import unnamed.Settings;
import unnamed.VerseRef;

/**
 * The application services: translation, message boxes and error reporting, icons, string, date,
 * colour and number helpers, binary search over a DataTable column, HTTP and paths. One object
 * stands behind every static alias; the constructor sets them all. Built with a null
 * frame it still works, with no translation and no window.
 */
public class AppContext {
  public static AppContext instance;
  public static AppContext app;
  public static AppContext services;

  public BaseFrame mainFrame;

  /**
   * Flags that Context.executeStatement passes to Statement.execute(String, int).
   */
  public int defaultFlags = Statement.NO_GENERATED_KEYS;

  public AppContext(BaseFrame frame) {
    mainFrame = frame;
    instance = app = services = this;
  }

  // ---------------------------------------------------------------- translation

  /**
   * The frame's localize does the translation; with no frame the text comes back as it is.
   */
  public String translate(String text) {
    return mainFrame == null ? text : mainFrame.localize(text);
  }

  public String localize(String text) {
    return translate(text);
  }

  private static String tr(String text) {
    return instance == null ? text : instance.translate(text);
  }

  private static Component frame() {
    return instance == null ? null : instance.mainFrame;
  }

  // ---------------------------------------------------------------- message boxes

  /**
   * Every box goes through here. Without a display the text goes to the log instead.
   */
  private static void messageBox(Component parent, String title, Object message, int type) {
    if (GraphicsEnvironment.isHeadless()) {
      log(title + ": " + message);
    } else {
      JOptionPane.showMessageDialog(parent, message, title, type);
    }
  }

  public static void showMessage(String title, Object message, Component parent) {
    messageBox(parent, title, message, JOptionPane.INFORMATION_MESSAGE);
  }

  public void showMessage(String title, Object message) {
    showMessage(title, message, mainFrame);
  }

  public void showMessage(String message) {
    showMessage("", message, mainFrame);
  }

  /**
   * A yes/no question; 0 means yes.
   */
  public static int confirm(String title, String message, Component parent) {
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
  }

  public int askOption(String title, String question) {
    return confirm(title, question, mainFrame);
  }

  public static void showError(String message) {
    messageBox(frame(), tr("Error"), message, JOptionPane.ERROR_MESSAGE);
  }

  public void showError(String message, Component parent) {
    messageBox(parent, translate("Error"), message, JOptionPane.ERROR_MESSAGE);
  }

  public static void showError(Throwable t) {
    logError(t);
    showError(String.valueOf(t));
  }

  public void showError(Throwable t, Component parent) {
    logError(t);
    showError(describe(t), parent);
  }

  public void showError(String title, String message, Throwable t) {
    logError(t);
    messageBox(mainFrame, title, message + "\n" + describe(t), JOptionPane.ERROR_MESSAGE);
  }

  public String describe(Throwable t) {
    return String.valueOf(t);
  }

  // ---------------------------------------------------------------- logging and errors

  public static void log(String message) {
    System.err.println(message);
  }

  /**
   * The one error report: the stack trace goes to stderr.
   */
  public static void logError(Throwable t) {
    t.printStackTrace();
  }

  /**
   * A progress stage of a long run, written to the log.
   */
  public static void setStage(int stage) {
    log("Stage " + stage);
  }

  // ---------------------------------------------------------------- icons and resources

  /**
   * Loads a class-path image such as "images/logo.gif" as a UrlImageIcon, so HTML export can
   * name it. A missing image is logged and gives null.
   */
  private static ImageIcon resourceIcon(String path) {
    URL url = AppContext.class.getResource("/" + path);
    if (url == null) {
      log("Missing image: " + path);
      return null;
    }
    return new UrlImageIcon(url);
  }

  public ImageIcon loadIcon(String path) {
    return resourceIcon(path);
  }

  public static ImageIcon getOkIcon() {
    return resourceIcon("images/ok.png");
  }

  public static ImageIcon getCancelIcon() {
    return resourceIcon("images/cancel.png");
  }

  public static ImageIcon copyIcon() {
    return resourceIcon("images/copy.png");
  }

  public static ImageIcon listIcon() {
    return resourceIcon("images/list.png");
  }

  public static ImageIcon searchIcon() {
    return resourceIcon("images/search.png");
  }

  public static ImageIcon getCopyVersesIcon() {
    return resourceIcon("images/copy_verses.png");
  }

  public static ImageIcon expandIcon() {
    return resourceIcon("images/expand.png");
  }

  public static ImageIcon prevVerseIcon() {
    return resourceIcon("images/prev_verse.png");
  }

  public static ImageIcon nextVerseIcon() {
    return resourceIcon("images/next_verse.png");
  }

  /**
   * A UTF-8 text file from the class path, or null when there is none.
   */
  public StringBuilder readTextResource(String name) {
    InputStream in = AppContext.class.getResourceAsStream("/" + name);
    if (in == null) return null;
    StringBuilder text = new StringBuilder();
    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      char[] buffer = new char[4096];
      int n;
      while ((n = reader.read(buffer)) != -1) text.append(buffer, 0, n);
    } catch (IOException e) {
      logError(e);
      return null;
    }
    return text;
  }

  // ---------------------------------------------------------------- fonts, locale, look and feel

  /**
   * An empty or null family keeps the font's own; style is a Font constant, a name ("PLAIN",
   * "BOLD", "ITALIC", "BOLD_ITALIC") or null, and -1 or null keeps it; a size of -1 keeps it.
   */
  public Font deriveFont(Font font, String family, Object style, int size) {
    int newStyle = font.getStyle();
    if (style instanceof Integer) {
      if (((Integer) style).intValue() != -1) newStyle = ((Integer) style).intValue();
    } else if (style != null) {
      String[] names = {"PLAIN", "BOLD", "ITALIC", "BOLD_ITALIC"};
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(style)) newStyle = i;
      }
    }
    int newSize = (size == -1) ? font.getSize() : size;
    if (isEmpty(family)) return font.deriveFont(newStyle, (float) newSize);
    return new Font(family, newStyle, newSize);
  }

  public Font adjustFont(Font font, String family, int style, int size) {
    return deriveFont(font, family, style, size);
  }

  public String getLocaleCode() {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Sets the default locale of Java and of new Swing components.
   */
  public void setLocale(String code) {
    Locale locale = new Locale(code);
    Locale.setDefault(locale);
    JComponent.setDefaultLocale(locale);
  }

  /**
   * Takes a look and feel by its display name (the Look and feel menu) or its class name.
   */
  public void setLookAndFeel(String className) {
    try {
      UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
      for (int i = 0; i < installed.length; i++) {
        if (installed[i].getName().equals(className)) className = installed[i].getClassName();
      }
      UIManager.setLookAndFeel(className);
      if (mainFrame != null) SwingUtilities.updateComponentTreeUI(mainFrame);
    } catch (Exception e) {
      logError(e);
    }
  }

  // ---------------------------------------------------------------- strings

  /**
   * Replaces every occurrence.
   */
  public static String replace(String s, String find, String replacement) {
    if (s == null || find.length() == 0) return s;
    return s.replace(find, replacement);
  }

  /**
   * Replaces every occurrence in place; replaced text is not searched again.
   */
  public static StringBuilder replaceAll(StringBuilder s, String find, String replacement) {
    int i = s.indexOf(find);
    while (i != -1) {
      s.replace(i, i + find.length(), replacement);
      i = s.indexOf(find, i + replacement.length());
    }
    return s;
  }

  /**
   * Each character of from becomes the character at the same place in to, or is dropped when to
   * is shorter.
   */
  public static String replaceChars(String s, String from, String to) {
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      int k = from.indexOf(c);
      if (k == -1) out.append(c);
      else if (k < to.length()) out.append(to.charAt(k));
    }
    return out.toString();
  }

  /**
   * Null, empty or only whitespace.
   */
  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static boolean isEmpty(String s) {
    return isBlank(s);
  }

  /**
   * The first n characters, or all of a shorter text.
   */
  public static String left(CharSequence s, int n) {
    return (s.length() <= n) ? s.toString() : s.subSequence(0, n).toString();
  }

  public static String substringFrom(String s, int start) {
    return (start >= s.length()) ? "" : s.substring(start);
  }

  /**
   * A text longer than n is cut to n characters and "..." is added.
   */
  public static String shorten(String s, int n) {
    return (s.length() <= n) ? s : left(s, n) + "...";
  }

  /**
   * Cut or space-padded to exactly n characters.
   */
  public static String fitToLength(String s, int n) {
    return padRight(left(s, n), n);
  }

  /**
   * Left-pads with fill up to the width; a longer text is kept.
   */
  public static String padLeft(String s, int width, String fill) {
    StringBuilder out = new StringBuilder(s);
    while (out.length() < width) out.insert(0, fill);
    return out.toString();
  }

  public static String pad(String s, int width) {
    return padLeft(s, width, "0");
  }

  public static String padRight(String s, int width) {
    StringBuilder out = new StringBuilder(s);
    while (out.length() < width) out.append(' ');
    return out.toString();
  }

  /**
   * Breaks lines at the first space after width visible characters. In HTML, tags do not count
   * and the break is "<br>"; in plain text it is "\n".
   */
  private static String wrap(String text, int width, boolean html) {
    StringBuilder out = new StringBuilder(text.length() + 16);
    int column = 0;
    boolean inTag = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (html && c == '<') {
        inTag = true;
        if (text.regionMatches(true, i, "<br", 0, 3)) column = 0;
      }
      if (inTag) {
        inTag = (c != '>');
      } else if (c == '\n') {
        column = 0;
      } else if (c == ' ' && column >= width) {
        out.append(html ? "<br>" : "\n");
        column = 0;
        continue;
      } else {
        column++;
      }
      out.append(c);
    }
    return out.toString();
  }

  /**
   * Wraps HTML (tooltips).
   */
  public static String wrap(String html, int width) {
    return wrap(html, width, true);
  }

  /**
   * Wraps plain text (message boxes).
   */
  public static String wrapText(String text, int width) {
    return wrap(text, width, false);
  }

  public static String escapeHtml(String s) {
    s = replace(s, "&", "&amp;");
    s = replace(s, "<", "&lt;");
    s = replace(s, ">", "&gt;");
    return replace(s, "\"", "&quot;");
  }

  /**
   * Plain text as Swing HTML, line breaks kept.
   */
  public static String toHtml(String s) {
    return "<html>" + replace(escapeHtml(s), "\n", "<br>");
  }

  /**
   * Unicode canonical composition (NFC).
   */
  public static String normalizeText(String s) {
    return Normalizer.normalize(s, Normalizer.Form.NFC);
  }

  /**
   * Runs of the given characters collapse to their first one, and they are trimmed from both
   * ends; collapseSpaces passes " ".
   */
  public static String normalize(String s, String chars, boolean collapse, boolean trim) {
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      boolean run = collapse && out.length() > 0 && chars.indexOf(c) != -1
          && chars.indexOf(out.charAt(out.length() - 1)) != -1;
      if (!run) out.append(c);
    }
    if (trim) {
      while (out.length() > 0 && chars.indexOf(out.charAt(0)) != -1) out.deleteCharAt(0);
      while (out.length() > 0 && chars.indexOf(out.charAt(out.length() - 1)) != -1) out.setLength(out.length() - 1);
    }
    return out.toString();
  }

  /**
   * A cell prototype for lists and combos: text repeated count times.
   */
  public static String createPrototype(String text, int count) {
    return text.repeat(count);
  }

  /**
   * The path without its extension.
   */
  public static String baseName(String path) {
    int dot = path.lastIndexOf('.');
    int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return (dot > separator) ? path.substring(0, dot) : path;
  }

  public static boolean contains(String[] items, String s) {
    for (int i = 0; i < items.length; i++) {
      if (items[i].equals(s)) return true;
    }
    return false;
  }

  /**
   * Null sorts first; strings compare as text, numbers by value, other comparables of one class by
   * their own order, anything else by its text.
   */
  public static int compare(Object a, Object b, boolean ignoreCase) {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a instanceof String && b instanceof String) {
      return ignoreCase ? ((String) a).compareToIgnoreCase((String) b) : ((String) a).compareTo((String) b);
    }
    if (a instanceof Number && b instanceof Number) {
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
    return compare(a.toString(), b.toString(), ignoreCase);
  }

  /**
   * Dotted versions part by part, numerically ("2.10" is above "2.9"); a missing part counts as
   * 0.
   */
  public static int compareVersions(Object a, Object b) {
    ObjectList2 x = split(String.valueOf(a), ".");
    ObjectList2 y = split(String.valueOf(b), ".");
    for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
      String p = (i < x.size()) ? (String) x.get(i) : "0";
      String q = (i < y.size()) ? (String) y.get(i) : "0";
      int c = Integer.compare(parseInt(p), parseInt(q));
      if (c == 0) c = p.compareTo(q);
      if (c != 0) return c;
    }
    return 0;
  }

  public static void sort(ObjectList2 list, boolean ignoreCase) {
    list.sort((a, b) -> compare(a, b, ignoreCase));
  }

  // ---------------------------------------------------------------- splitting

  /**
   * Splits at any character of delims. With skipEmpty false an empty field is kept, so field i
   * stays field i ("a\t\tb" gives "a", "", "b"); a null text gives an empty list.
   */
  public static ObjectList2 split(String s, String delims, boolean skipEmpty) {
    ObjectList2 list = new ObjectList2();
    if (s == null) return list;
    int from = 0;
    for (int i = 0; i <= s.length(); i++) {
      if (i == s.length() || delims.indexOf(s.charAt(i)) != -1) {
        if (i > from || !skipEmpty) list.add(s.substring(from, i));
        from = i + 1;
      }
    }
    return list;
  }

  /**
   * Splits at any character of delims, with no empty tokens.
   */
  public static ObjectList2 split(String s, String delims) {
    return split(s, delims, true);
  }

  /**
   * Each delimiter comes back as a token of its own: "a-b c" gives a, -, b, " ", c. No token is
   * ever empty, so skipEmpty changes nothing here.
   */
  public static ObjectList2 splitKeep(String s, String delims, boolean skipEmpty) {
    ObjectList2 list = new ObjectList2();
    StringTokenizer tokens = new StringTokenizer(s, delims, true);
    while (tokens.hasMoreTokens()) list.add(tokens.nextToken());
    return list;
  }

  // ---------------------------------------------------------------- numbers

  /**
   * The number in the trimmed text, or fallback when there is none.
   */
  public static int parseIntOr(String s, int fallback) {
    if (s == null) return fallback;
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * 0 for anything that is not a whole number.
   */
  public static int parseInt(String s) {
    return parseIntOr(s, 0);
  }

  public static int parseNumber(String s) {
    return parseInt(s);
  }

  public static int toInt(String s) {
    return parseInt(s);
  }

  public static String format(int n) {
    return Integer.toString(n);
  }

  public static void runGarbageCollection(int times) {
    for (int i = 0; i < times; i++) System.gc();
  }

  // ---------------------------------------------------------------- colours

  /**
   * "#rrggbb" or "rrggbb"; null when it is not that.
   */
  public static Color parseColor(String s) {
    if (s == null) return null;
    s = s.trim();
    if (s.startsWith("#")) s = s.substring(1);
    if (s.length() != 6) return null;
    try {
      return new Color(Integer.parseInt(s, 16));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static String toHex(Color c) {
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  public static boolean sameColor(Color a, Color b) {
    return a.getRGB() == b.getRGB();
  }

  // ---------------------------------------------------------------- dates

  /**
   * The application's date format; formatDate, currentDateString and parseDate use it.
   */
  public static SimpleDateFormat dateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd");
  }

  public static String formatDate(Date date) {
    return dateFormat().format(date);
  }

  public static String currentDateString() {
    return formatDate(new Date());
  }

  /**
   * Reads formatDate's text back; null when it does not parse.
   */
  public static Date parseDate(String s) {
    try {
      return dateFormat().parse(s);
    } catch (ParseException e) {
      return null;
    }
  }

  public static String formatTimestamp(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }

  public static Date startOfDay(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTime();
  }

  public static Date copyDate(Date date) {
    return (date == null) ? null : new Date(date.getTime());
  }

  /**
   * Calendar days from one date to the other, negative when to is earlier.
   */
  public static int daysBetween(Date from, Date to) {
    return (int) Math.round((startOfDay(to).getTime() - startOfDay(from).getTime()) / 86400000.0);
  }

  /**
   * Compares the days only.
   */
  public int compareDates(Date a, Date b) {
    return startOfDay(a).compareTo(startOfDay(b));
  }

  // ---------------------------------------------------------------- search in a sorted column

  /**
   * Binary search over rows start..end (inclusive; -1 means the first or the last row) of a column
   * sorted in order (null: compare with ignoreCase). Returns the first row whose value is not below
   * key, which is end + 1 when every value is below it, or -1 for an empty range. With partial, a
   * text value is cut to the key's length first, so the row found is the first that starts with the
   * key when one does.
   */
  public static int search(DataTable table, int column, Object key, boolean ignoreCase, boolean partial,
      Comparator order, int start, int end) {
    if (start < 0) start = 0;
    if (end < 0) end = table.rowCount() - 1;
    if (start > end) return -1;
    int low = start;
    int high = end + 1;
    while (low < high) {
      int middle = (low + high) >>> 1;
      Object value = table.getValue(middle, column);
      if (partial && value instanceof String && key instanceof String) {
        value = left((String) value, ((String) key).length());
      }
      int c = (order == null) ? compare(value, key, ignoreCase) : order.compare(value, key);
      if (c < 0) low = middle + 1;
      else high = middle;
    }
    return low;
  }

  public static int search(DataTable table, int column, Object key, boolean ignoreCase, Comparator order,
      int start, int end) {
    return search(table, column, key, ignoreCase, false, order, start, end);
  }

  /**
   * The row holding exactly key in a column sorted by value, or -1.
   */
  public static int findRow(DataTable table, int column, Integer key) {
    int row = search(table, column, key, false, false, null, -1, -1);
    if (row < 0 || row >= table.rowCount()) return -1;
    return (compare(table.getValue(row, column), key, false) == 0) ? row : -1;
  }

  /**
   * Binary search over rows start..end (inclusive; -1 means the first or the last row) of a table
   * kept in verse order, with the book in column and the chapter and verse in its CHAPTER and
   * VERSE columns (0 for a column it lacks), compared in order: the row of the reference, or -1.
   * With partial, a reference without its verse (or chapter) finds the first row of its chapter
   * (or book). ignoreCase is there for the shape of search; numbers have no case.
   */
  public static int findVerseRow(DataTable table, int column, VerseRef key, boolean ignoreCase, boolean partial,
      SearchOptions order, int start, int end) {
    if (start < 0) start = 0;
    if (end < 0) end = table.rowCount() - 1;
    int chapterColumn = table.findColumn("CHAPTER");
    int verseColumn = table.findColumn("VERSE");
    int low = start;
    int high = end + 1;
    while (low < high) {
      int middle = (low + high) >>> 1;
      if (order.compare(verseAt(table, middle, column, chapterColumn, verseColumn), key) < 0) low = middle + 1;
      else high = middle;
    }
    if (low > end) return -1;
    VerseRef row = verseAt(table, low, column, chapterColumn, verseColumn);
    if (row.book != key.book) return -1;
    if ((row.chapter != key.chapter) && !(partial && (key.chapter == 0))) return -1;
    if ((row.verse != key.verse) && !(partial && (key.verse == 0))) return -1;
    return low;
  }

  private static VerseRef verseAt(DataTable table, int row, int column, int chapterColumn, int verseColumn) {
    return new VerseRef(table.intAt(row, column), (chapterColumn == -1) ? 0 : table.intAt(row, chapterColumn),
        (verseColumn == -1) ? 0 : table.intAt(row, verseColumn), null);
  }

  /**
   * Verse order (book, chapter, verse) and, with range, the last verses of ranges after that.
   */
  public static int compareVerses(VerseRef a, VerseRef b, boolean range) {
    int c = new SearchOptions().compare(a, b);
    if ((c == 0) && range) c = Integer.compare(a.verseEnd, b.verseEnd);
    return c;
  }

  /**
   * The words of a text: split at the characters of flags (IndexQuery.defaultFlags()), no empty
   * ones.
   */
  public static ObjectList2 lookupWords(String text, String flags) {
    return split(text, flags, true);
  }

  // ---------------------------------------------------------------- net and files

  /**
   * HTTP GET; returns the body, read in the charset the server names (UTF-8 when none).
   */
  public static String fetch(String url) throws IOException {
    URLConnection connection = new URL(url).openConnection();
    String type = connection.getContentType();
    String charset = "UTF-8";
    int i = (type == null) ? -1 : type.toLowerCase().indexOf("charset=");
    if (i != -1) charset = type.substring(i + 8).replace("\"", "").trim();
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), charset);
    }
  }

  /**
   * Opens a web address in the browser, or (web false) a file under the program's folder with its
   * own application. Failures are logged.
   */
  public static void openUrl(String target, boolean web) {
    try {
      if (!Desktop.isDesktopSupported()) {
        log("Cannot open " + target + ": no desktop");
        return;
      }
      if (web) Desktop.getDesktop().browse(new URI(target));
      else Desktop.getDesktop().open(new File(getAppPath(), target));
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Writes data from offset to its end (length -1) or length bytes of it. The second argument is
   * the width of the row-size prefix that data begins with (4); the prefix is written with the
   * rest.
   */
  public static void writeBytes(byte[] data, int prefixWidth, int length, DataOutput out, int offset) {
    try {
      out.write(data, offset, (length == -1) ? data.length - offset : length);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // ---------------------------------------------------------------- paths and system

  /**
   * The program's folder, where its jar or its classes folder is (the parent of
   * AppConfig.getInstallPath()); found at the first call. Tests point it at a folder of their own.
   */
  public static String appPath;

  public static String getAppPath() {
    if (appPath == null) appPath = new File(AppConfig.getInstallPath()).getParent();
    return appPath;
  }

  /**
   * The user's data folder: the home directory.
   */
  public static String getDataPath() {
    return System.getProperty("user.home");
  }

  /**
   * The Windows folder, or "" on other systems.
   */
  public static String getWindowsPath() {
    String path = System.getenv("WINDIR");
    return (path == null) ? "" : path;
  }

  public static String getComputerName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (IOException e) {
      return "";
    }
  }

  public static String getComputerId() {
    return getComputerName();
  }

  public static String getJavaVersion() {
    return System.getProperty("java.version");
  }

  /**
   * The extra licence stores are Windows folders, so they exist only on Windows.
   */
  public static boolean hasExtraFeatures() {
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  /**
   * The full edition is the registered program: its own licence record holds a registration.
   */
  public static boolean isFullVersion() {
    return AppConfig.instance.licenses.registry.isRegistered(Settings.getRegName(), Settings.getSystemName());
  }

  // ---------------------------------------------------------------- registration-code arithmetic

  /**
   * Sum of the character codes, each times its 1-based position.
   */
  public static int hashOf(String text) {
    int hash = 0;
    for (int i = 0; i < text.length(); i++) hash += text.charAt(i) * (i + 1);
    return hash;
  }

  /**
   * Each character becomes two upper-case hex digits of its low byte; normalizeCode reads them
   * back.
   */
  public static String encodeText(String text) {
    StringBuilder out = new StringBuilder(text.length() * 2);
    for (int i = 0; i < text.length(); i++) out.append(String.format("%02X", text.charAt(i) & 0xFF));
    return out.toString();
  }

  /**
   * Decodes encodeText's digits (trimmed, any case); "" when the text is not such digits.
   */
  public static String normalizeCode(String code) {
    code = code.trim();
    if (code.length() % 2 != 0) return "";
    StringBuilder out = new StringBuilder(code.length() / 2);
    for (int i = 0; i < code.length(); i += 2) {
      int high = Character.digit(code.charAt(i), 16);
      int low = Character.digit(code.charAt(i + 1), 16);
      if (high == -1 || low == -1) return "";
      out.append((char) (high * 16 + low));
    }
    return out.toString();
  }

  // ---------------------------------------------------------------- Swing helpers

  /**
   * Puts every field back to the GridBagConstraints defaults.
   */
  public static void resetConstraints(GridBagConstraints c) {
    GridBagConstraints d = new GridBagConstraints();
    c.gridx = d.gridx;
    c.gridy = d.gridy;
    c.gridwidth = d.gridwidth;
    c.gridheight = d.gridheight;
    c.weightx = d.weightx;
    c.weighty = d.weighty;
    c.anchor = d.anchor;
    c.fill = d.fill;
    c.insets = d.insets;
    c.ipadx = d.ipadx;
    c.ipady = d.ipady;
  }

  public static void setDefaults(GridBagConstraints c) {
    resetConstraints(c);
  }

  public static void centerWindow(Window w) {
    w.setLocationRelativeTo(null);
  }

  /**
   * Esc closes the dialog: its own registerEscapeKey binds every component of its content pane.
   */
  public static void register(DataDialog dialog) {
    dialog.registerEscapeKey(dialog.getContentPane());
  }

  /**
   * The hand cursor while the mouse is over a link.
   */
  public static void markLinkHover(Component c) {
    c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  /**
   * Back to the default cursor when the mouse is not over a link.
   */
  public static void hideResults(Component c) {
    c.setCursor(Cursor.getDefaultCursor());
  }

  // ---------------------------------------------------------------- hidden text

  public static String nameSecondLetter() {
    return "";
  }

  public static String nameThirdLetter() {
    return "";
  }

  public static String nameFourthLetter() {
    return "";
  }

  public static String surnameThirdLetter() {
    return "";
  }

  public static String surnameFourthLetter() {
    return "";
  }
}
