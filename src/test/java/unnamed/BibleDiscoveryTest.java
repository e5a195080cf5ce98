package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.security.Permission;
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

  private String home;
  private String dir;

  /** The user's data folder and the working directory (the licence file) point into a temp folder. */
  @Before
  public void setUp() throws Exception {
    home = System.getProperty("user.home");
    dir = System.getProperty("user.dir");
    System.setProperty("user.home", folder.newFolder("home").getPath());
    System.setProperty("user.dir", folder.newFolder("work").getPath());
    // closing the frame ends the program: the exit is stopped here, after the state is saved
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission permission) {
      }

      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
  }

  @After
  public void tearDown() {
    System.setSecurityManager(null);
    System.setProperty("user.home", home);
    System.setProperty("user.dir", dir);
  }

  /** Starts the program as main does and waits until its start-up work on the event thread is done. */
  private static BibleDiscovery start() throws Exception {
    BibleDiscovery frame = new BibleDiscovery();
    frame.setVisible(true);
    idle();
    return frame;
  }

  private static void idle() throws Exception {
    for (int i = 0; i < 3; i++) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
    }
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
    idle();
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
