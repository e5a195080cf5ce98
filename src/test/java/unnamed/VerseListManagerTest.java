package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.DataTable;

public class VerseListManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private BibleDiscovery frame;

  /** The program starts with its data folder (and so a fresh bookmark database) in a temp folder. */
  @Before
  public void setUp() throws Exception {
    TestProgram.useFolder(folder);
    frame = new BibleDiscovery();
  }

  @After
  public void tearDown() {
    frame.dispose();
    TestProgram.allowExit();
  }

  /** The first component of that type in the window, depth first. */
  static Component find(Container container, Class type, String text) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]) && ((text == null) || text.equals(((AbstractButton) children[i]).getText()))) return children[i];
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test(timeout = 30000)
  public void newCategoryGetsABookmarkedVerseAndTheManagerListsIt() throws Exception {
    final Object[] result = new Object[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Verse list manager > New category: a name, then its Ok button
        CategoryDialog category = new CategoryDialog(frame, 0);
        ((JTextField) find(category.getContentPane(), JTextField.class, null)).setText("Beginnings");
        ((AbstractButton) find(category.getContentPane(), AbstractButton.class, "New category")).doClick();
        assertTrue(category.saved);

        // Bible pane > Bookmark / Add verse: the new category is the one offered
        BookmarkDialog bookmark = new BookmarkDialog(frame.actionHandlers.biblePanel.rootPanel, new VerseRef(43, 1, 1, null), null);
        ((AbstractButton) find(bookmark.getContentPane(), AbstractButton.class, "Add verse")).doClick();

        VerseListManager manager = new VerseListManager();
        result[0] = manager;
      }
    });
    VerseListManager manager = (VerseListManager) result[0];
    assertEquals(1, manager.verseList.getModel().getSize());
    JLabel cell = (JLabel) manager.verseList.getCellRenderer().getListCellRendererComponent(manager.verseList,
        manager.verseList.getModel().getElementAt(0), 0, false, false);
    assertEquals("John 1:1", cell.getText().trim());
    manager.dispose();

    // a bookmarks file of the old kind is moved into the same database (its connection is shared
    // by the whole run, so this is not a test of its own)
    File legacy = new File(AppConfig.instance.getConfigPath() + ".properties");
    Files.write(legacy.toPath(), "CATEGORY1=Old bookmarks\nCATEGORY1_VERSE1=43,1,1\nCATEGORY1_VERSE2=1,1,3\n".getBytes(StandardCharsets.UTF_8));
    VerseListManager.migrateLegacyBookmarks();
    assertFalse(legacy.exists());

    DictionaryModule database = BookmarkDatabaseFactory.getDatabase();
    DataTable items = database.queryItemsByName(false);
    int category = -1;
    for (int i = 0; i < items.rowCount(); i++) {
      if ("Old bookmarks".equals(items.getString(i, 1))) category = items.intAt(i, 0);
    }
    DataTable verses = database.queryItemVerses(category, -1);
    assertEquals(2, verses.rowCount());
    assertEquals(43, verses.intAt(0, "book"));
  }
}
