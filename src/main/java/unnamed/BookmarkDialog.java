/*
 * Collects the verses to bookmark into a list model, fills the category combo from the bookmark
 * database's items, and on "Add verse" writes each verse the chosen category lacks within one
 * exclusive transaction. The list holds the single verse first and then every row of the table, so
 * both can be given at once. Categories are keyed by Integer id, which is also how the last used
 * category is stored in and restored from the preferences. After a successful save, an open verse
 * list manager is marked for reloading.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.CategoryComboBox;
import app.core.DataDialog;
import app.core.DataTable;
import app.core.IconButton;

/**
 * "Bookmark / Add verse": adds a verse (the Bible pane's current or clicked verse), or every verse
 * of a table (BOOK, CHAPTER, VERSE; the verse list manager passes all verses of its category), to
 * a bookmark category chosen here, or to one made here with "New category". A verse the category
 * already holds is not added twice. The bookmarks apply to every Bible (module_id -1).
 */
public final class BookmarkDialog extends DataDialog implements ActionListener {
  private AppContext messages;
  private DictionaryModule database;
  private Component owner;
  private DefaultListModel verses = new DefaultListModel();
  private CategoryComboBox categoryCombo;
  private ActionButton newCategoryButton;
  private IconButton okButton;
  private IconButton cancelButton;

  /**
   * verse is the one verse to add, or null when table holds the verses.
   */
  public BookmarkDialog(Component owner, VerseRef verse, DataTable table) {
    super(JOptionPane.getFrameForComponent(owner), "", true);
    this.owner = owner;
    messages = AppContext.instance;
    database = HighlightStore.getVerseDb();
    // Failing here, before any control is built, means every later method can use the database
    // without checking it for null.
    if (database == null) throw new IllegalStateException("There is no bookmark database");
    setTitle(messages.translate("Bookmark") + " / " + messages.translate("Add verse"));

    if (verse != null) verses.addElement(verse);
    for (int i = 0; (table != null) && (i < table.getRowCount()); i++) {
      verses.addElement(new VerseRef(table.intAt(i, "BOOK"), table.intAt(i, "CHAPTER"), table.intAt(i, "VERSE"), null));
    }
    JList verseList = new JList(verses);
    // The list shows between one and eight rows: no verses gives 1, three gives 3, and twenty
    // gives 8 with a scroll bar.
    verseList.setVisibleRowCount(Math.min(Math.max(verses.getSize(), 1), 8));

    categoryCombo = new CategoryComboBox();
    categoryCombo.setPrototypeDisplayValue(AppContext.createPrototype("A", 15));
    newCategoryButton = new ActionButton(messages.translate("New category"), AppUtils.bookmarkNewIcon());
    newCategoryButton.addActionListener(this);
    // Categories must be loaded before the last used one is selected, since the combo can only
    // select an id it already holds.
    loadCategories();
    // This is the id saved at the last successful add; a value of 0 leaves the combo's own
    // selection in place.
    Integer last = new Integer(AppContext.parseInt(AppConfig.instance.prefs.getProperty("CATEGORY_LAST_USED", "")));
    if (last.intValue() != 0) categoryCombo.setSelectedItem(last);

    JPanel fields = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    AppContext.resetConstraints(c);
    c.anchor = GridBagConstraints.NORTHEAST;
    c.insets = new Insets(0, 0, 5, 10);
    fields.add(new JLabel(messages.translate("Verse list") + ":"), c);
    c.gridx = 1;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    fields.add(new JScrollPane(verseList), c);
    c.gridy = 1;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    fields.add(new JLabel(messages.translate("Category:")), c);
    c.gridx = 1;
    c.anchor = GridBagConstraints.WEST;
    fields.add(categoryCombo, c);
    c.gridx = 2;
    fields.add(newCategoryButton, c);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Add verse"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttons.add(okButton);
    buttons.add(cancelButton);

    fields.setBorder(javax.swing.BorderFactory.createEmptyBorder(15, 15, 5, 15));
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    AppContext.register(this);
  }

  public final void open() {
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  /**
   * Rebuilds the combo from scratch: each item row's id is loaded as a CachedChapter to read its
   * title, and the combo maps that id to the title. It runs at start and again after a new
   * category is saved.
   */
  private void loadCategories() {
    categoryCombo.removeAllItems();
    DataTable categories = database.queryItemsByName(false);

    for (int i = 0; i < categories.getRowCount(); i++) {
      int id = categories.intAt(i, "id");
      CachedChapter category = new CachedChapter();

      category.load(database, id);
      categoryCombo.put(new Integer(id), category.getTitle());
    }
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == newCategoryButton) {
        CategoryDialog dialog = new CategoryDialog(this, 0);

        dialog.showDialog();
        // Only a saved category changes the combo; its id is then selected so that OK adds to it.
        if (dialog.saved) {
          loadCategories();
          categoryCombo.setSelectedItem(new Integer(dialog.categoryId));
        }
      }
      if (e.getSource() == cancelButton) setVisible(false);
      if (e.getSource() == okButton) {
        Integer category = (Integer) categoryCombo.getSelectedItem();

        // No selection means there is no category to add to; the error is shown and the dialog
        // stays open.
        if (category == null) {
          messages.showError(messages.translate("You must fill in this field."), this);
          return;
        }
        // All verses go in as one exclusive transaction. An exception rolls back the verses
        // written so far and is rethrown to the outer handler, so the preference is not updated
        // and the dialog stays open.
        database.beginExclusive();
        try {
          for (int i = 0; i < verses.getSize(); i++) {
            VerseRef v = (VerseRef) verses.get(i);

            // findVerseId gives -1 when the category lacks the verse; a verse already there is
            // skipped rather than stored again.
            if (database.findVerseId(category.intValue(), v.book, v.chapter, v.verse) == -1) {
              database.saveVerse(category.intValue(), 0, -1, v.book, v.chapter, v.verse, v.verseEnd, 0, -1);
            }
          }
          database.commit();
        }
        catch (Exception ex) {
          database.rollback();
          throw ex;
        }
        // Saved as the decimal id, which the constructor parses back the next time the dialog
        // opens.
        AppConfig.instance.prefs.setProperty("CATEGORY_LAST_USED", "" + category);
        // An open verse list manager lists the new verses when it is next activated.
        if (BibleDiscovery.verseListManager != null) BibleDiscovery.verseListManager.dirty = true;
        setVisible(false);
      }
    }
    catch (Exception ex) {
      // Any failure, from the category dialog or the database, is shown over this dialog rather
      // than passed on to Swing.
      messages.showError(ex, this);
    }
  }
}
