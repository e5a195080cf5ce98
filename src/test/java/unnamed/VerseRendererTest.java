/*
 * Tests for the Bible pane's text rendering, highlights and navigation history, sharing one sample
 * KJV module registered once in the global AppConfig before any test. Tests that build their own
 * module from a text source in the temp folder register it in the same global lists, so later
 * tests see more modules. Highlight tests point HighlightStore's verse and item stores at one
 * bookmarks database, and the last test puts them back on one database after swapping the item
 * store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppContext;
import app.core.StyleMap;

/**
 * The Bible pane's text: Genesis 1 of the sample KJV rendered by VerseRenderer, and the pane's
 * history, on a Bible pane as the verse list manager builds it (compact).
 */
public class VerseRendererTest {
  /**
   * Shared by every test; loaded once in start and never replaced.
   */
  private static ExtendedModule kjv;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void start() {
    // Created first because the following lines reach the configuration through
    // AppConfig.instance.
    new AppConfig(null, new AppContext(null));
    kjv = new ExtendedModule("target/modules/kjv.bbl");
    // The three lists get one entry each per module, so they stay the same length.
    AppConfig.instance.bibleModules.add(kjv);
    AppConfig.instance.moduleNames.add(kjv.getName());
    AppConfig.instance.visibilities.add(Boolean.TRUE);
  }

  private static String text(Document doc) throws Exception {
    return doc.getText(0, doc.getLength());
  }

  @Test
  public void rendersTheVersesWithStrongsNumbersAndMorphologyWhenTheFlagsAreOn() throws Exception {
    BiblePanel panel = new BiblePanel(true);
    panel.showStrongNumbers = true;
    panel.showMorph = true;
    panel.applyTextStyles(kjv);
    VerseRenderer renderer = new VerseRenderer(panel, kjv, null);
    renderer.styleMap = new StyleMap();
    // The loop includes getLastIndex, so every row of Genesis 1 is rendered into one style map.
    for (int row = kjv.getChapterStart(1, 1); row <= kjv.getLastIndex(1, 1); row++) {
      renderer.renderVerse(true, row, false);
    }

    String text = text(renderer.styleMap);
    assertTrue(text, text.startsWith("Gen 1:1  In the beginning7225 HNcfsa God430 HNcmpa created1254, 853 HVqp3ms"));
    // split drops trailing empty strings, so the final newline does not add a sixth element.
    assertEquals(5, text.split("\n").length);
    AttributeSet number = renderer.styleMap.getCharacterElement(text.indexOf("7225")).getAttributes();
    // The STRONG attribute holds the number with its H prefix, while the text shows the bare
    // number.
    assertEquals("H7225", number.getAttribute("STRONG"));

    panel.showStrongNumbers = false;
    panel.showMorph = false;
    // A fresh renderer and style map, so the output with both flags off is not appended to the
    // first render.
    renderer = new VerseRenderer(panel, kjv, null);
    renderer.styleMap = new StyleMap();
    renderer.renderVerse(true, kjv.getVerseIndex(1, 1, 1), false);
    text = text(renderer.styleMap);
    assertEquals("Gen 1:1  In the beginning God created the heaven and the earth.\n", text);
    // the number not shown is still on its word
    assertEquals("H7225", renderer.styleMap.getCharacterElement(text.indexOf("beginning")).getAttributes().getAttribute("STRONG"));
  }

  @Test
  public void aVerseWrittenAsWholeTextNamesItsVerseAndKeepsAHighlightSetInIt() throws Exception {
    TestProgram.buildModule(folder, "plain.txt", 1, "@BIBLE_TYPE=PLAIN\n@MODULE_NAME=Plain\n@LICENSE_TEXT=Free\n"
        + "Gen 1:1 In the beginning God created the heaven and the earth.\nGen 1:2 And the earth was without form.\n");
    ExtendedModule plain = new ExtendedModule(new File(folder.getRoot(), "plain.bbl").getPath());
    AppConfig.instance.bibleModules.add(plain);
    AppConfig.instance.moduleNames.add(plain.getName());
    AppConfig.instance.visibilities.add(Boolean.TRUE);
    // The BOOKMARKS schema gives the highlight calls below their tables, and both stores use this
    // one database.
    DictionaryModule bookmarks = new DictionaryModule(new File(folder.getRoot(), "bookmarks.db").getPath(), true);
    bookmarks.createSchema("BOOKMARKS", null);
    HighlightStore.setVerseDb(bookmarks);
    HighlightStore.setItemDb(bookmarks);

    BiblePanel panel = new BiblePanel(true);
    // Selecting the plain module's name makes the panel render that module instead of the KJV.
    panel.version1Combo.setSelectedItem(plain.getName());
    panel.navigateTo(1, 1, 1, null, null);
    int earth = text(panel.bibleText.getDocument()).indexOf("earth was");
    // a right click there offers Gen 1:2, not the current verse
    assertEquals("Gen 1:2", panel.bibleText.verseAt(earth).toKey());
    panel.bibleText.select(earth, earth + 5);
    // The colour "#ffff00" is checked against Color.YELLOW after reloading.
    panel.bibleText.applyHighlight(1, "#ffff00");
    // bold on, an underline further on in the same verse, bold off again
    int without = text(panel.bibleText.getDocument()).indexOf("without form");
    panel.bibleText.select(earth, earth + 5);
    // The same "earth" span gets bold twice with an underline on "without form" between, so bold
    // must end off while the underline stays.
    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HIGHLIGHT_BOLD"));
    panel.bibleText.select(without, without + 12);
    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HIGHLIGHT_UNDERLINE"));
    panel.bibleText.select(earth, earth + 5);
    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HIGHLIGHT_BOLD"));

    // Navigating to the same place again rebuilds the text, so the checks read the attributes as
    // rendered anew.
    panel.navigateTo(1, 1, 1, null, null);
    assertEquals(Color.YELLOW, StyleConstants.getBackground(panel.bibleText.attributesAt(earth)));
    assertFalse(StyleConstants.isBold(panel.bibleText.attributesAt(earth)));
    // earth + 6 is the start of "was", outside both marked spans.
    assertFalse(StyleConstants.isUnderline(panel.bibleText.attributesAt(earth + 6)));
    assertTrue(StyleConstants.isUnderline(panel.bibleText.attributesAt(without)));
    // without + 11 is the last of the 12 characters selected for the underline.
    assertTrue(StyleConstants.isUnderline(panel.bibleText.attributesAt(without + 11)));
  }

  @Test
  public void everyVerseOfAGreekTextGetsItsInlineTransliteration() throws Exception {
    TestProgram.buildModule(folder, "greek.txt", 1, "@BIBLE_TYPE=GRK\n@MODULE_NAME=Greek\n@LANGUAGE=grc\n@LICENSE_TEXT=Free\n"
        + "John 1:1 \u1f18\u03bd \u1f00\u03c1\u03c7\u1fc7\nJohn 1:2 \u03bf\u1f55\u03c4\u03bf\u03c2 \u1f26\u03bd\n");
    ExtendedModule greek = new ExtendedModule(new File(folder.getRoot(), "greek.bbl").getPath());
    BiblePanel panel = new BiblePanel(true);
    panel.showGreekWords = true;
    // Even with the transliteration flag off, each verse line is expected to end with the closing
    // parenthesis of its inline transliteration.
    panel.showGreekTransliteration = false;
    panel.applyTextStyles(greek);
    VerseRenderer renderer = new VerseRenderer(panel, greek, null);
    renderer.styleMap = new StyleMap();
    renderer.renderVerse(true, greek.getVerseIndex(43, 1, 1), false);
    renderer.renderVerse(true, greek.getVerseIndex(43, 1, 2), false);
    String[] lines = text(renderer.styleMap).split("\n");
    assertEquals(text(renderer.styleMap), 2, lines.length);
    assertTrue(lines[0], lines[0].endsWith(")"));
    assertTrue(lines[1], lines[1].endsWith(")"));
  }

  @Test
  public void goesBackAndForwardThroughThePlacesShown() throws Exception {
    BiblePanel panel = new BiblePanel(true);
    panel.navigateTo(1, 1, 3, null, null);
    assertTrue(text(panel.bibleText.getDocument()).startsWith("1   In the beginning God created"));
    // For verse 3 currentVerse holds 2, one less than the verse number.
    assertEquals(2, panel.bibleText.currentVerse);
    panel.navigateTo(43, 1, 1, null, null);
    panel.navigateTo(43, 1, 1, null, null);
    // Going to John 1:1 twice pushes only Gen 1:3; the repeated place adds no second entry.
    assertEquals(1, panel.bibleText.history.backStack.size());

    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_PREVIOUS_REFERENCE"));
    assertEquals("Gen 1:3", panel.bibleText.currentRef.toKey());
    assertTrue(panel.bibleText.history.isBackEmpty());
    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_NEXT_REFERENCE"));
    assertEquals("John 1:1", panel.bibleText.currentRef.toKey());

    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_PREVIOUS_REFERENCE"));
    // A new place after going back empties the forward stack and pushes John 1:1 behind Gen 1:3.
    panel.navigateTo(1, 1, 5, null, null);
    assertTrue(panel.bibleText.history.isForwardEmpty());
    assertEquals("Gen 1:3", ((VerseRef) panel.bibleText.history.backStack.get(0)).toKey());
  }

  @Test
  public void aHighlightStyleKeepsTheStyleItIsMadeOn() {
    SimpleAttributeSet base = new SimpleAttributeSet();
    StyleConstants.setBold(base, true);
    // The highlight style is built on the base set, so its bold survives next to the new
    // background.
    AttributeSet style = HighlightStore.createStyle(base, 1, "#ffff00");
    assertTrue(StyleConstants.isBold(style));
    assertEquals(Color.YELLOW, StyleConstants.getBackground(style));
  }

  @Test
  public void aHighlightThatCannotBeStoredLeavesTheDatabaseFree() throws Exception {
    // a database without the bookmark tables
    DictionaryModule db = new DictionaryModule(new File(folder.getRoot(), "empty.db").getPath(), true);
    HighlightStore.setItemDb(db);
    try {
      // Without the bookmark tables this call is expected to throw.
      HighlightStore.updateHighlights(kjv, 1, 1, "#ffff00", 0, 4);
      fail("stored without tables");
    } catch (Exception e) {
      // expected
    } finally {
      // the other tests keep the two stores on one database
      HighlightStore.setItemDb(HighlightStore.getVerseDb());
    }
    // Taking an exclusive lock after the failure checks that the failed update left the database
    // free; the rollback releases that lock.
    db.beginExclusive();
    db.rollback();
  }
}
