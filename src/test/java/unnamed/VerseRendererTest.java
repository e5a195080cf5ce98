package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.AppContext;
import app.core.StyleMap;

/**
 * The Bible pane's text: Genesis 1 of the sample KJV rendered by VerseRenderer, and the pane's
 * history, on a Bible pane as the verse list manager builds it (compact).
 */
public class VerseRendererTest {
  private static ExtendedModule kjv;

  @BeforeClass
  public static void start() {
    new AppConfig(null, new AppContext(null));
    kjv = new ExtendedModule("target/modules/kjv.bbl");
    AppConfig.instance.bibleModules.add(kjv);
    AppConfig.instance.moduleNames.add(kjv.getName());
    AppConfig.instance.checkStates.add(Boolean.TRUE);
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
    for (int row = kjv.getChapterStart(1, 1); row <= kjv.getLastIndex(1, 1); row++) {
      renderer.renderVerse(true, row, false);
    }

    String text = text(renderer.styleMap);
    assertTrue(text, text.startsWith("Gen 1:1  In the beginning7225 HNcfsa God430 HNcmpa created1254, 853 HVqp3ms"));
    assertEquals(5, text.split("\n").length);
    AttributeSet number = renderer.styleMap.getCharacterElement(text.indexOf("7225")).getAttributes();
    assertEquals("H7225", number.getAttribute("STRONG"));

    panel.showStrongNumbers = false;
    panel.showMorph = false;
    renderer = new VerseRenderer(panel, kjv, null);
    renderer.styleMap = new StyleMap();
    renderer.renderVerse(true, kjv.getVerseIndex(1, 1, 1), false);
    text = text(renderer.styleMap);
    assertEquals("Gen 1:1  In the beginning God created the heaven and the earth.\n", text);
    // the number not shown is still on its word
    assertEquals("H7225", renderer.styleMap.getCharacterElement(text.indexOf("beginning")).getAttributes().getAttribute("STRONG"));
  }

  @Test
  public void goesBackAndForwardThroughThePlacesShown() throws Exception {
    BiblePanel panel = new BiblePanel(true);
    panel.navigateTo(1, 1, 3, null, null);
    assertTrue(text(panel.bibleText.getDocument()).startsWith("1   In the beginning God created"));
    assertEquals(2, panel.bibleText.currentVerse);
    panel.navigateTo(43, 1, 1, null, null);
    panel.navigateTo(43, 1, 1, null, null);
    assertEquals(1, panel.bibleText.history.backStack.size());

    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_PREVIOUS_REFERENCE"));
    assertEquals("Gen 1:3", panel.bibleText.currentRef.toKey());
    assertTrue(panel.bibleText.history.isBackEmpty());
    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_NEXT_REFERENCE"));
    assertEquals("John 1:1", panel.bibleText.currentRef.toKey());

    panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_PREVIOUS_REFERENCE"));
    panel.navigateTo(1, 1, 5, null, null);
    assertTrue(panel.bibleText.history.isForwardEmpty());
    assertEquals("Gen 1:3", ((ResultPayload) panel.bibleText.history.backStack.get(0)).toKey());
  }
}
