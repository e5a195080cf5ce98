/*
 * Three single-selection lists feed each other through valueChanged: a new book refills the
 * chapter list from the module and selects chapter 1 (or the first listed), and that selection in
 * turn refills the verse list. The constructor lists the books, then selects book, chapter and
 * verse in that order. Each selection's event fills the next list before that list is searched.
 * choose reads the three selections and passes them to BiblePanel.navigateTo.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppContext;
import app.core.IconButton;

/**
 * "Verse chooser": lists the books of the Bible pane's Bible, the chapters of the chosen book and
 * the verses of the chosen chapter, starting at the pane's current verse. Ok, or a double click
 * on a verse, shows that verse in the pane.
 */
public final class VerseChooserDialog extends JDialog implements ActionListener, ListSelectionListener {
  private BiblePanel panel;
  private ExtendedModule module;
  private JList bookList = new JList(new DefaultListModel());
  private JList chapterList = new JList(new DefaultListModel());
  private JList verseList = new JList(new DefaultListModel());
  private IconButton okButton;
  private IconButton cancelButton;
  private JPanel owner;

  public VerseChooserDialog(JPanel owner, BiblePanel panel, VerseRef current) {
    // The false argument makes the dialog modeless, so open returns as soon as the dialog is
    // shown.
    super(JOptionPane.getFrameForComponent(owner), AppContext.instance.translate("Verse chooser"), false);
    this.owner = owner;
    this.panel = panel;
    module = panel.getSelectedModule();
    AppContext messages = AppContext.instance;

    JList[] lists = {bookList, chapterList, verseList};
    JPanel listPanel = new JPanel(new GridLayout(1, 3, 5, 0));
    for (int i = 0; i < lists.length; i++) {
      lists[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      lists[i].setVisibleRowCount(15);
      lists[i].addListSelectionListener(this);
      listPanel.add(new JScrollPane(lists[i]));
    }
    verseList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) choose();
      }
    });
    listPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(listPanel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    DefaultListModel books = (DefaultListModel) bookList.getModel();
    for (int b = 1; b <= 66; b++) {
      // a book with any chapter starts before the next book does
      if ((module != null) && (module.getBoundary(b, 1) != module.getBoundary(b + 1, 1))) books.addElement(new Item(b, AppConfig.instance.getBookName(b, true, true)));
    }
    // The order is needed: selecting the book fills the chapter list, and only then can the
    // chapter be found. A null current gives 0, which matches no item, so the first item of each
    // list is selected.
    select(bookList, (current == null) ? 0 : current.book);
    select(chapterList, (current == null) ? 0 : current.chapter);
    select(verseList, (current == null) ? 0 : current.verse);
    pack();
  }

  public final void open() {
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  /**
   * Selects the item of that number, or the first.
   */
  private static void select(JList list, int number) {
    DefaultListModel model = (DefaultListModel) list.getModel();
    int index = 0;

    // With no match, index stays 0; with duplicate numbers, the last match wins. Example: for
    // chapters 1 to 50 and number 51, the first chapter is selected.
    for (int i = 0; i < model.getSize(); i++) {
      if (((Item) model.get(i)).number == number) index = i;
    }
    // An empty list gets no selection, so selected returns 0 for it.
    if (model.getSize() != 0) {
      list.setSelectedIndex(index);
      list.ensureIndexIsVisible(index);
    }
  }

  private static int selected(JList list) {
    Item item = (Item) list.getSelectedValue();
    return (item == null) ? 0 : item.number;
  }

  private void choose() {
    int verse = selected(verseList);

    // With no verse selected, there is nothing to show, and the dialog stays open.
    if (verse == 0) return;
    try {
      panel.navigateTo(selected(bookList), selected(chapterList), verse, null, null);
      // The dialog is hidden only after navigateTo returns. If it throws, the error is reported
      // and the dialog stays open for another choice.
      setVisible(false);
    }
    catch (Exception e) {
      AppContext.instance.showError(e, this);
    }
  }

  public final void valueChanged(ListSelectionEvent e) {
    // Events fired while a selection is still changing (as during a drag) are skipped, so each
    // list is refilled once.
    if (e.getValueIsAdjusting()) return;
    int book = selected(bookList);

    if (e.getSource() == bookList) {
      DefaultListModel chapters = (DefaultListModel) chapterList.getModel();
      chapters.clear();
      for (int c = 1; c <= AppConfig.getChapterCount(book); c++) {
        // Chapters without a start row in the module are left out, so the list holds only the
        // chapters the module has.
        if (module.getChapterStart(book, c) != -1) chapters.addElement(new Item(c, "" + c));
      }
      // Selecting here fires a chapterList event, which refills the verse list for that chapter.
      select(chapterList, 1);
    }
    if (e.getSource() == chapterList) {
      DefaultListModel verses = (DefaultListModel) verseList.getModel();
      int chapter = selected(chapterList);
      verses.clear();
      // When no chapter is selected, chapter is 0 and the loop adds nothing, so the verse list
      // stays empty.
      for (int v = 1; (chapter != 0) && (v <= module.getVerseCount(book, chapter)); v++) {
        if (module.getVerseIndex(book, chapter, v) != -1) verses.addElement(new Item(v, "" + v));
      }
      select(verseList, 1);
    }
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) choose();
    if (e.getSource() == cancelButton) setVisible(false);
  }

  /**
   * A book, chapter or verse: its number and the text the list shows.
   */
  private static final class Item {
    /**
     * select matches against this number, and selected returns it; 0 stands for no selection.
     */
    final int number;
    final String text;

    Item(int number, String text) {
      this.number = number;
      this.text = text;
    }

    public String toString() {
      return text;
    }
  }
}
