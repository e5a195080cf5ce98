/*
 * Starts the whole program in a temporary folder set up by TestProgram and checks it the way a
 * user would see it: the start-up content, bounds saved on close and restored on the next start, a
 * kept font size surviving a restart and a look-and-feel switch, and one trial period shared by
 * starts from two working folders. TestProgram.idle waits for queued event-thread work before each
 * check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Date;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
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
    // The menu bar has nine menus.
    assertEquals(9, frame.getJMenuBar().getMenuCount());
    String verses = text(frame.actionHandlers.biblePanel.bibleText.getDocument());
    assertTrue(verses, verses.contains("In the beginning God created the heaven"));
    assertTrue(text(frame.actionHandlers.dictionaryPanel.textPane.getDocument()).trim().length() > 0);

    // The bounds are set on the event thread, and idle lets that change settle before closing
    // saves it.
    final Rectangle bounds = new Rectangle(20, 30, 500, 400);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.setBounds(bounds);
      }
    });
    TestProgram.idle();
    try {
      // windowClosing saves the position first and then calls System.exit, which here is expected
      // to throw SecurityException, so the test keeps running.
      frame.windowCloser.windowClosing(null);
    } catch (SecurityException e) {
      // the program would end here
    }
    frame.dispose();

    BibleDiscovery next = start();
    assertEquals(bounds, next.getBounds());
    next.dispose();
  }

  @Test
  public void fontSizeKeptByTheDialogIsInForceAfterARestartAndALookAndFeelSwitch() throws Exception {
    // A first start sets up the settings; the font size is then set directly in the preferences.
    start().dispose();
    // what the dialog's Ok keeps
    AppConfig.instance.prefs.setValue("GENERAL_FONT_SIZE", "18");
    final BibleDiscovery frame = start();
    // The look-and-feel menu is menu 6; its font size shows the general font size in force.
    final JMenu lookAndFeel = frame.getJMenuBar().getMenu(6);
    assertEquals(18, lookAndFeel.getFont().getSize());

    choose(lookAndFeel, "Nimbus");
    assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
    assertEquals(18, lookAndFeel.getFont().getSize());
    // back to the look and feel the other tests start with
    choose(lookAndFeel, "Metal");
    frame.dispose();
  }

  /**
   * Clicks, on the event thread, every item of the menu whose text matches.
   */
  private static void choose(final JMenu menu, final String text) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i < menu.getItemCount(); i++) {
          if (text.equals(menu.getItem(i).getText())) menu.getItem(i).doClick();
        }
      }
    });
  }

  @Test
  public void startsFromTwoWorkingFoldersShareOneTrial() throws Exception {
    // Each start gets a new working folder, so only state kept outside the working folder can
    // carry over.
    System.setProperty("user.dir", folder.newFolder("first").getPath());
    BibleDiscovery frame = start();
    LicenseStore store = frame.appController.licenseManager.store;
    String program = AppConfig.getDefaultModule();
    String locale = AppConfig.getDefaultLocale();
    // Moves the install date back ten days (10 × 86,400,000 ms) and writes it to the store.
    store.find(program, locale).installDate = new Date(System.currentTimeMillis() - 10L * 86400000L);
    store.update(program, locale);
    frame.dispose();

    System.setProperty("user.dir", folder.newFolder("second").getPath());
    frame = start();
    // The second folder sees 5 days left, which is only possible if it reads the trial set up from
    // the first folder.
    assertEquals(5, frame.appController.licenseManager.store.daysLeft(program, locale));
    frame.dispose();
  }
}
