package app.core;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentBinderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File file;

  /** A store over the settings file and a binder with the find-what history bound to a new combo. */
  private CategoryComboBox bindFindWhat() throws Exception {
    PropertiesFile store = new PropertiesFile(false);
    store.fileName = file.getPath();
    store.load();
    ComponentBinder binder = new ComponentBinder(store, "main");
    binder.addFindWhat();
    CategoryComboBox combo = new CategoryComboBox();
    combo.setEditable(true);
    binder.bindComponent("FINDWHAT", combo);
    binder.reloadAll();
    return combo;
  }

  private static String items(CategoryComboBox combo) {
    String s = "";
    for (int i = 0; i < combo.getItemCount(); i++) {
      s += (i > 0 ? "," : "") + combo.getItemAt(i);
    }
    return s;
  }

  @Test
  public void comboHistoryIsSavedReloadedAndDeleteRemovesTheCurrentEntry() throws Exception {
    file = new File(folder.getRoot(), "settings.properties");
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JFrame frame = new JFrame();
        try {
          // first session: two searches are typed and confirmed with Enter, then saved
          PropertiesFile store = new PropertiesFile(false);
          store.fileName = file.getPath();
          ComponentBinder binder = new ComponentBinder(store, "main");
          binder.addFindWhat();
          CategoryComboBox combo = new CategoryComboBox();
          combo.setEditable(true);
          binder.bindComponent("FINDWHAT", combo);
          combo.getTextField().setText("alpha");
          combo.getTextField().postActionEvent();
          binder.saveAll();
          combo.getTextField().setText("beta");
          combo.getTextField().postActionEvent();
          binder.saveAll();

          // next session: the history comes back from the file, the last search first and current
          CategoryComboBox reloaded = bindFindWhat();
          assertEquals("beta,alpha", items(reloaded));
          assertEquals("beta", reloaded.getSelectedItem());

          // DELETE with the list open removes the current entry, in the file too
          frame.add(reloaded);
          frame.pack();
          frame.setVisible(true);
          reloaded.showPopup();
          JTextField field = reloaded.getTextField();
          field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                           KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
          assertEquals("alpha", items(reloaded));
          assertEquals("alpha", items(bindFindWhat()));
        }
        catch (Exception e) {
          failure[0] = e;
        }
        finally {
          frame.dispose();
        }
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  @Test
  public void childNodeFollowsItsParentAndGoesWithTheParentValue() throws Exception {
    file = new File(folder.getRoot(), "settings.properties");
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // a note kept under each book: BOOK001NOTE belongs to Genesis, BOOK002NOTE to John
          PropertiesFile store = new PropertiesFile(false);
          store.fileName = file.getPath();
          store.put("BOOKS", "001,002");
          store.put("BOOK001", "Genesis");
          store.put("BOOK002", "John");
          store.put("BOOKS_LAST_USED", "001");
          store.put("BOOK001NOTE", "creation");
          store.put("BOOK002NOTE", "the Word");
          ComponentBinder binder = new ComponentBinder(store, "main");
          CodeNode book = new CodeNode(binder, "BOOK", false);
          CodeNode note = new CodeNode(binder, "NOTE", false);
          note.multiValued = false;
          binder.addNode(null, book);
          binder.addNode(book, note);
          CategoryComboBox books = new CategoryComboBox();
          JTextField noteField = new JTextField();
          binder.bindComponent("BOOK", books);
          binder.bindComponent("NOTE", noteField);
          binder.reloadAll();
          assertEquals("creation", noteField.getText());

          // choosing another book shows its note
          books.setSelectedItem("John");
          assertEquals("the Word", noteField.getText());

          // removing the book removes its note too, and the note of the book now chosen shows
          binder.updateValue("BOOK", "John");
          assertEquals("", store.get("BOOK002NOTE", ""));
          assertEquals("creation", noteField.getText());
        }
        catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
  }
}
