package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BibleDiscoveryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    TestProgram.useFolder(folder);
  }

  @After
  public void tearDown() {
    TestProgram.allowExit();
  }

  /** Starts the program as main does and waits until its start-up work on the event thread is done. */
  private static BibleDiscovery start() throws Exception {
    BibleDiscovery frame = new BibleDiscovery();
    frame.setVisible(true);
    TestProgram.idle();
    return frame;
  }

  private static String text(Document document) throws Exception {
    return document.getText(0, document.getLength());
  }

  @Test
  public void frameShowsGenesisAndAnEntryAndTheNextStartRestoresItsBounds() throws Exception {
    final BibleDiscovery frame = start();
    assertTrue(frame.getTitle(), frame.getTitle().endsWith(" 2.9.2"));
    assertEquals(9, frame.getJMenuBar().getMenuCount());
    String verses = text(frame.actionHandlers.biblePanel.bibleText.getDocument());
    assertTrue(verses, verses.contains("In the beginning God created the heaven"));
    assertTrue(text(frame.actionHandlers.dictionaryPanel.searchPane.getDocument()).trim().length() > 0);

    final Rectangle bounds = new Rectangle(20, 30, 500, 400);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.setBounds(bounds);
      }
    });
    TestProgram.idle();
    try {
      frame.windowCloser.windowClosing(null);
    } catch (SecurityException e) {
      // the program would end here
    }
    frame.dispose();

    BibleDiscovery next = start();
    assertEquals(bounds, next.getBounds());
    next.dispose();
  }
}
