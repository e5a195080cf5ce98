/*
 * Builds modules of each kind with ModuleBuilder into a temporary folder, from small text sources
 * and from an SQLite database, then reopens the written module files table by table with DataTable
 * and checks table types, properties and column values. The source helper writes the input, build
 * runs buildDatabase with Strong's, morphology and footnote codes switched on, tables walks the
 * chain of tables in one module file, and types joins their DATASTORE_TYPE values. The refusal
 * helper catches the message of a build that must fail, whether it appears in a message box or on
 * standard error.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;
import app.core.DataTable;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuleBuilderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void context() {
    // Runs once before any test of the class and creates an AppContext only when none exists yet,
    // so other test classes in the same run can keep theirs.
    if (AppContext.instance == null) new AppContext(null);
  }

  private File source(String name, String text) throws Exception {
    // The rule gives each test a fresh folder, so tests can reuse file names, and the module files
    // land beside their sources.
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private static boolean build(int type, File source, int option) {
    // The attribute map is empty, so the module name and licence must come from the source's own @
    // lines; a source without them is refused, as refusal shows.
    ModuleBuilder builder = new ModuleBuilder();
    builder.strongFlag = "Y";
    builder.morphCodes = "Y";
    builder.footnoteCodes = "Y";
    return builder.buildDatabase(type, source.getPath(), option, "UTF-8", new HashMap());
  }

  /** The tables of a module file, in file order. */
  private static List<DataTable> tables(File folder, String name) {
    List<DataTable> list = new ArrayList<>();
    // Offset 0 opens the first table; each table's header length is the offset of the next one,
    // and the last table holds -1, which ends the loop. For example, a file of three tables is
    // opened at 0, then at L1, then at L2, and the third gives -1.
    for (long offset = 0; offset != -1; offset = list.get(list.size() - 1).file.header.length) {
      DataTable table = new DataTable();
      table.open(new File(folder, name).getPath(), offset);
      list.add(table);
    }
    return list;
  }

  private static String types(List<DataTable> tables) {
    String types = "";
    for (DataTable table : tables) types += table.getProperty("DATASTORE_TYPE") + " ";
    // The trim drops the trailing space; an empty list gives "".
    return types.trim();
  }

  @Test
  public void buildsBibleDictionaryCommentaryAndReferenceModules() throws Exception {
    // Both @ lines are required: leaving out either one makes buildDatabase refuse the source.
    String licence = "@MODULE_NAME=Test\n@LICENSE_TEXT=Free\n";
    // Tags follow the word they mark: <H7225> is a Strong's number, {HNcfsa} a morphology code and
    // [[Or, Logos.]] a footnote.
    assertTrue(build(1, source("b.txt", licence + "Gen 1:1 In the beginning<H7225>{HNcfsa} God<H430> created.\n"
        + "John 1:1 In the beginning was the Word<G3056>[[Or, Logos.]].\n"), 1));
    assertTrue(build(2, source("d.txt", licence + "$H1 אָב\nfather\n$H2 אַב\nfather (Aramaic)\n"), 2));
    assertTrue(build(3, source("c.txt", licence + "$Gen 1:1\nNote one.\n$John 1:1-2\nNote two.\n"), 3));
    assertTrue(build(4, source("r.txt", licence + "$Light\n>Gen 1:3|John 1:4\nLight and life.\n"), 4));

    List<DataTable> bible = tables(folder.getRoot(), "b.bbl");
    // A Bible file holds six tables in this order; the verse rows are in table 1 and the Strong's
    // data in table 4.
    assertEquals("WORD ITEM WORD_COUNT_INDEX BIBLE_CHAPTER_INDEX STRONG STRONG_COUNT", types(bible));
    assertEquals("Test", bible.get(1).getProperty("MODULE_NAME"));
    // Row 0 is Genesis (book 1, as the SQLite test confirms) and row 1 is John, book 43.
    assertEquals(Integer.valueOf(43), bible.get(1).getInteger(1, "BOOK"));
    // Words are counted from 1, so in "In the beginning God created." the tagged words "beginning"
    // and "God" are words 3 and 4, and their codes 7225 and 430 are stored without the H prefix.
    assertArrayEquals(new byte[] {3, 4}, (byte[]) bible.get(4).getValue(0, "WORDNUMBERS"));
    assertArrayEquals(new short[] {7225, 430}, (short[]) bible.get(4).getValue(0, "STRONGCODES"));
    // The morphology codes form one tab-separated field per word: five words give five fields, and
    // the code sits in the third field, for "beginning".
    assertEquals("\t\tHNcfsa\t\t", bible.get(4).getString(0, "MORPHCODES"));
    // The six words of John 1:1 give six fields, and the footnote text without its brackets sits
    // in the sixth field, for "Word".
    assertEquals("\t\t\t\t\tOr, Logos.", bible.get(4).getString(1, "FOOTNOTECODES"));

    List<DataTable> dictionary = tables(folder.getRoot(), "d.dic");
    assertEquals("WORD ITEM WORD_COUNT_INDEX", types(dictionary));
    // The number after the $ and the letter becomes CODE, and the rest of that line becomes
    // WORDSCRIPT.
    assertEquals(Integer.valueOf(2), dictionary.get(1).getInteger(1, "CODE"));
    assertEquals("אַב", dictionary.get(1).getString(1, "WORDSCRIPT"));

    List<DataTable> commentary = tables(folder.getRoot(), "c.cmt");
    assertEquals("WORD ITEM WORD_COUNT_INDEX ITEM_VERSE_PARENT", types(commentary));
    // In the verse table (index 3), the row after Genesis is John with verse 1, the first verse of
    // the 1-2 range.
    assertEquals(Integer.valueOf(43), commentary.get(3).getInteger(1, "BOOK"));
    assertEquals(Integer.valueOf(1), commentary.get(3).getInteger(1, "VERSE"));

    List<DataTable> references = tables(folder.getRoot(), "r.ref");
    assertEquals("WORD ITEM WORD_COUNT_INDEX REF_INDEX", types(references));
    // The > line is kept as written, without the marker.
    assertEquals("Gen 1:3|John 1:4", references.get(1).getString(0, "VERSEREFS"));
    assertEquals(Integer.valueOf(43), references.get(3).getInteger(1, "BOOK"));
    // The verse index maps John 1:4 back to reference row 0, the "Light" entry.
    assertArrayEquals(new int[] {0}, (int[]) references.get(3).getValue(1, "ROWIDS"));
  }

  /** Builds and returns the message of the refusal, shown in a message box or, with no display, logged. */
  private String refusal(File source) throws Exception {
    // The array lets the timer's lambda add to the text that refusal returns.
    final String[] shown = {""};
    // A modal message box would block buildDatabase until closed, so every 50 ms this timer reads
    // the message of any open dialog on the event thread and closes the dialog.
    Timer closer = new Timer(50, e -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()) {
          // Dialogs made by JOptionPane hold the option pane as the first component of their
          // content pane.
          shown[0] += ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
          window.dispose();
        }
      }
    });
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // With no display the refusal is logged instead of shown, so standard error is sent to a
    // buffer with autoflush on.
    System.setErr(new PrintStream(log, true, "UTF-8"));
    closer.start();
    try {
      assertFalse(build(1, source, 1));
    } finally {
      closer.stop();
      System.setErr(err);
    }
    // Only one of the two channels is expected to hold the message, so joining them works either
    // way.
    return shown[0] + log.toString("UTF-8");
  }

  @Test
  public void refusesSourceWithoutLicenceTextOrModuleName() throws Exception {
    assertTrue(refusal(source("nolicence.txt", "@MODULE_NAME=Test\nGen 1:1 In the beginning.\n")).contains("Nincs licensz szöveg!"));
    assertTrue(refusal(source("noname.txt", "@LICENSE_TEXT=Free\nGen 1:1 In the beginning.\n")).contains("Nincs modul név!"));
    // A refused build writes no module file.
    assertFalse(new File(folder.getRoot(), "nolicence.bbl").exists());
  }

  @Test
  public void buildsFromSqliteSourceAndAnswersItsLookups() throws Exception {
    File db = new File(folder.getRoot(), "s.db");
    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath()); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE Bible (Book INT, Chapter INT, Verse INT, Scripture TEXT)");
      // John is inserted before Genesis, and the test expects Genesis as row 0, so the builder
      // orders verses by book.
      s.execute("INSERT INTO Bible VALUES (43, 1, 1, 'In the beginning was the Word<G3056>.'), (1, 1, 1, 'In the beginning God created.')");
      s.execute("CREATE TABLE BIBLE_HUN2_TET (bookid INT, chapter INT, verse INT, word INT, STRONGCODEPLUS TEXT)");
      s.execute("INSERT INTO BIBLE_HUN2_TET VALUES (43, 1, 1, 0, 'G3056')");
      s.execute("CREATE TABLE STRONG_GR (STRONGCODE INT, GREEK_BST_UNICODE TEXT)");
      s.execute("INSERT INTO STRONG_GR VALUES (3056, 'λόγος')");
      s.execute("CREATE TABLE BIBLE_STM_TET (bookid INT, chapter INT, verse INT, word INT, WORDSCRIPT TEXT)");
      // The word starts with an opening quote mark, and the test expects isMarked to find
      // "Kezdetben" without it.
      s.execute("INSERT INTO BIBLE_STM_TET VALUES (1, 1, 1, 1, '\u2018Kezdetben')");
      s.execute("CREATE TABLE commentary (book INT, chapter INT, fromverse INT, toverse INT, data TEXT)");
      s.execute("INSERT INTO commentary VALUES (43, 1, 1, 2, 'Note.')");
    }
    ModuleBuilder builder = new ModuleBuilder();
    HashMap attributes = new HashMap();
    attributes.put("MODULE_NAME", "Test");
    attributes.put("LICENSE_TEXT", "Free");
    // A database source has no @ lines, so the name and licence come from the attribute map;
    // option -1 and an empty encoding are used for this kind of source.
    assertTrue(builder.buildDatabase(1, db.getPath(), -1, "", attributes));

    List<DataTable> bible = tables(folder.getRoot(), "s.bbl");
    assertEquals(Integer.valueOf(1), bible.get(1).getInteger(0, "BOOK"));
    assertEquals(Integer.valueOf(43), bible.get(1).getInteger(1, "BOOK"));
    // After the build, the same builder answers lookups from the database: the Strong's code of
    // John 1:1 and the Greek text of G3056.
    assertEquals("G3056", builder.getStrongCode(43, 1, 1));
    assertEquals("λόγος", builder.getStrongUnicode("G3056"));
    assertTrue(builder.isMarked("Kezdetben", 1, 1, 1, 1));
    assertTrue(builder.checkReference(new unnamed.VerseRef(43, 1, 1, null), "X"));

    // A new builder makes a commentary (type 3, option -3) from the same database, reading its
    // commentary table.
    assertTrue(new ModuleBuilder().buildDatabase(3, db.getPath(), -3, "", attributes));
    assertEquals(Integer.valueOf(43), tables(folder.getRoot(), "s.cmt").get(3).getInteger(0, "BOOK"));
  }
}
