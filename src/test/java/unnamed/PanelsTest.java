/*
 * Starts the whole program frame once for the class in a temporary folder. It then drives the
 * frame's Bible and dictionary panels on the Swing event thread and reads the text their documents
 * show. onEventThread runs each step through invokeAndWait, waits with TestProgram.idle until
 * queued work is done, then rethrows any exception the step raised, so assertions see a settled
 * state. All tests share the one frame, so each selects its version or dictionary before acting.
 * After the class, the frame is disposed on the event thread and exit is allowed again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Bible and dictionary panes of the main frame, started as the program starts, on the sample
 * modules.
 */
public class PanelsTest {

  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /**
   * The program frame shared by every test, built only after useFolder has pointed the data and
   * program folders into the class folder.
   */
  private static BibleDiscovery frame;

  @BeforeClass
  public static void start() throws Exception {
    // useFolder comes first because it sets user.home and the program path the frame reads. It
    // also refuses exit, so that closing the frame only saves its state.
    TestProgram.useFolder(folder);
    frame = new BibleDiscovery();
    frame.setVisible(true);
    TestProgram.idle();
  }

  @AfterClass
  public static void stop() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.dispose();
      }
    });
    // Exit is allowed again only after dispose has run, so an exit attempted while the frame
    // closes is still refused.
    TestProgram.allowExit();
  }

  private static void onEventThread(final Action action) throws Exception {
    // A one-element array carries the exception out of the Runnable, whose run cannot throw a
    // checked exception.
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          action.run();
        } catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    // idle runs before the rethrow, so the event thread has settled even when the step failed.
    TestProgram.idle();
    if (failure[0] != null) throw failure[0];
  }

  private interface Action {
    void run() throws Exception;
  }

  private static String text(Document document) throws Exception {
    return document.getText(0, document.getLength());
  }

  /**
   * Selects the dictionary by name and sets the key text; the tests read the shown entry right
   * afterwards, so setting lookupField alone must start the lookup.
   */
  private static void lookUp(final DictionaryPanel panel, final String dictionary, final String key) throws Exception {
    onEventThread(new Action() {
      public void run() throws Exception {
        panel.selectDictionary(dictionary);
        panel.lookupField.setText(key);
      }
    });
  }

  private static void click(final AbstractButton button) throws Exception {
    onEventThread(new Action() {
      public void run() throws Exception {
        button.doClick();
      }
    });
  }

  @Test
  public void biblePaneShowsThePassageNavigatedTo() throws Exception {
    final BiblePanel panel = frame.actionHandlers.biblePanel;
    onEventThread(new Action() {
      public void run() throws Exception {
        panel.selectVersion("KJV");
        panel.navigateTo(43, 1, 1, null, null);
      }
    });
    String john = text(panel.bibleText.getDocument());
    assertTrue(john, john.contains("In the beginning was the Word"));
    // Navigating to John 1:1 must replace the Genesis text that an earlier test may have left
    // shown.
    assertFalse(john, john.contains("God created the heaven"));

    onEventThread(new Action() {
      public void run() throws Exception {
        panel.navigateTo(1, 1, 1, null, null);
      }
    });
    String genesis = text(panel.bibleText.getDocument());
    assertTrue(genesis, genesis.contains("In the beginning God created the heaven and the earth"));
  }

  @Test
  public void steppingVerseByVerseMovesTheCurrentVerseOnAcrossTheChapterEnd() throws Exception {
    final BiblePanel panel = frame.actionHandlers.biblePanel;
    // One event with the MOVE_TO_NEXT_VERSE command is reused for both steps and is sent straight
    // to the panel's actionPerformed.
    final ActionEvent next = new ActionEvent(panel, 0, "MOVE_TO_NEXT_VERSE");
    onEventThread(new Action() {
      public void run() throws Exception {
        panel.selectVersion("KJV");
        panel.navigateTo(1, 1, 4, null, null);
        panel.actionPerformed(next);
      }
    });
    // One step from Gen 1:4 gives Gen 1:5; the second step below crosses the chapter end into John
    // 1:1, the next chapter the sample module holds.
    assertEquals("Gen 1:5", panel.bibleText.currentRef.toKey());

    onEventThread(new Action() {
      public void run() throws Exception {
        panel.actionPerformed(next);
      }
    });
    assertEquals("John 1:1", panel.bibleText.currentRef.toKey());
  }

  @Test
  public void searchListsTheVersesOfAWordAndAChosenOneIsShown() throws Exception {
    final BiblePanel panel = frame.actionHandlers.biblePanel;
    final SearchPanel search = panel.searchPanel;
    onEventThread(new Action() {
      public void run() throws Exception {
        panel.selectVersion("KJV");
        panel.navigateTo(1, 1, 1, null, null);
        search.searchField.setText("light");
        search.searchButton.doClick();
      }
    });
    // Five results, the same verses as an exact search for light; index 3 is the fourth result,
    // John 1:4.
    assertEquals(5, search.resultList.getModel().getSize());
    assertTrue((String) search.resultList.getModel().getElementAt(3), ((String) search.resultList.getModel().getElementAt(3)).contains("John 1:4"));

    onEventThread(new Action() {
      public void run() throws Exception {
        // Selecting a result is enough to show its verse; no button is pressed.
        search.resultList.setSelectedIndex(3);
      }
    });
    String shown = text(panel.bibleText.getDocument());
    assertTrue(shown, shown.contains("In him was life; and the life was the light of men"));
  }

  @Test
  public void dictionaryPaneShowsTheEntryOfATypedKey() throws Exception {
    final DictionaryPanel panel = frame.actionHandlers.dictionaryPanel;
    lookUp(panel, "STRONG", "H430");
    String entry = text(panel.textPane.getDocument());
    assertTrue(entry, entry.contains("'elohiym"));
  }

  @Test
  public void previousAndNextReferenceStepAcrossDictionariesAndRecordNothing() throws Exception {
    final DictionaryPanel panel = frame.actionHandlers.dictionaryPanel;
    lookUp(panel, "STRONG", "H216");
    lookUp(panel, "STRONG", "H430");
    assertTrue(panel.previousRefButton.isEnabled());
    lookUp(panel, "WORDS", "light");
    // Back stack size after three lookups; stepping to the previous and next reference must leave
    // it unchanged.
    int back = panel.textPane.history.backStack.size();

    click(panel.previousRefButton);
    assertEquals("STRONG", panel.getSelectedDictName());
    assertTrue(text(panel.textPane.getDocument()).contains("'elohiym"));
    click(panel.nextRefButton);
    assertEquals("WORDS", panel.getSelectedDictName());
    assertEquals(back, panel.textPane.history.backStack.size());

    // a new lookup after a step back drops the way forward, and the buttons show it at once
    click(panel.previousRefButton);
    lookUp(panel, "STRONG", "H216");
    // The fresh lookup after a step back clears the forward step, so next is disabled at once.
    assertFalse(panel.nextRefButton.isEnabled());
  }

  @Test
  public void databaseVisibilityDialogListsEveryDictionary() throws Exception {
    onEventThread(new Action() {
      public void run() throws Exception {
        DatabaseVisibilityDialog dialog = new DatabaseVisibilityDialog();
        JTable table = (JTable) VerseListManagerTest.find(dialog.getContentPane(), JTable.class, null);
        // One table row per dictChecked entry, and column 1 holds each dictionary's name in the
        // order of AppConfig.instance.dictionaries.
        assertEquals(AppConfig.instance.dictChecked.size(), table.getRowCount());
        for (int i = 0; i < table.getRowCount(); i++) {
          assertEquals(((Dictionary) AppConfig.instance.dictionaries.get(i)).getName(), table.getModel().getValueAt(i, 1));
        }
        dialog.dispose();
      }
    });
  }

  @Test
  public void aDictionaryWindowFollowsItsTabsAndTheFrameResizesWithABibleWindowOpen() throws Exception {
    final MainWindow[] windows = new MainWindow[2];
    onEventThread(new Action() {
      public void run() throws Exception {
        // Argument false makes the window whose dictView is read below, and true makes the Bible
        // window that stays open during the resize.
        windows[0] = new MainWindow(false);
        windows[0].showWindow();
        windows[1] = new MainWindow(true);
        windows[1].showWindow();
      }
    });
    final DictionaryPanel panel = windows[0].dictView;
    try {
      onEventThread(new Action() {
        public void run() throws Exception {
          // Switches to whichever reference tab is not selected, then sends the main frame a
          // resize event while both windows are open. The word list must then take its entries
          // from the dictionary the panel now shows.
          panel.referenceTabs.setSelectedIndex(panel.referenceTabs.getSelectedIndex() == 0 ? 1 : 0);
          frame.componentResized(new ComponentEvent(frame, ComponentEvent.COMPONENT_RESIZED));
        }
      });
      assertTrue(panel.wordListModel.getSource() == panel.getCurrentDictionary());
    } finally {
      // Each window is disposed and removed from both window lists of BibleDiscovery, so later
      // tests in the shared frame do not see it.
      for (int i = 0; i < windows.length; i++) {
        windows[i].dispose();
        BibleDiscovery.bibleWindows.remove(windows[i]);
        BibleDiscovery.dictionaryWindows.remove(windows[i]);
      }
    }
  }
}
