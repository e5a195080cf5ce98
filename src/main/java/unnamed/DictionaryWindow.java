/*
 * Pairs each word of one verse with its Strong's numbers and the matching dictionary entries, in a
 * read-only table. The constructor fills the Bible combo with modules that have a word index and
 * the dictionary combo with dictionaries that have Strong's numbers. If either combo is empty, it
 * sets enabled to false and returns early, so the reference field, the buttons and the table model
 * stay null. open and actionPerformed depend on those fields and can only run on an enabled
 * window. Every action ends in pair, which rebuilds the table from the reference field and the two
 * combo selections.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import app.core.AppContext;
import app.core.ObjectList2;

/**
 * Tools > "Strong pairing" (Hungarian interface only): the words of a verse of a Bible with
 * Strong's numbers, each paired with its Strong's numbers and the entries of those numbers in a
 * Strong's dictionary (heading and text). Previous and next step through the verses.
 *
 * enabled is false when there is nothing to pair: no Bible with Strong's numbers or no
 * dictionary of Strong's numbers. open starts the window afresh on the first verse and shows it.
 */
public final class DictionaryWindow extends JFrame implements ActionListener {
  public boolean enabled;
  private AppContext messages;
  private JComboBox bibleCombo;
  private JComboBox dictionaryCombo;
  private JTextField referenceField;
  private JButton pairButton;
  private JButton previousButton;
  private JButton nextButton;
  private DefaultTableModel pairs;

  public DictionaryWindow() {
    super("Strong p\u00e1ros\u00edt\u00e1s");
    messages = AppContext.instance;
    bibleCombo = new JComboBox();
    dictionaryCombo = new JComboBox();
    ObjectList2 bibles = AppConfig.instance.bibleModules;
    for (int i = 0; i < bibles.size(); i++) {
      ExtendedModule module = (ExtendedModule) bibles.get(i);
      if (module.hasWordIndex()) bibleCombo.addItem(module.getName());
    }
    ObjectList2 dictionaries = AppConfig.instance.dictionaries;
    for (int i = 0; i < dictionaries.size(); i++) {
      Dictionary dictionary = (Dictionary) dictionaries.get(i);
      if (dictionary.hasStrongs()) dictionaryCombo.addItem(dictionary.getName());
    }
    // The early return below skips building the rest of the window, so callers must check enabled
    // before calling open.
    enabled = (bibleCombo.getItemCount() != 0) && (dictionaryCombo.getItemCount() != 0);
    if (!enabled) {
      AppContext.showMessage(getTitle(), messages.translate("There is no Bible with Strong's numbers or no Strong's dictionary."), AppConfig.mainWindow);
      return;
    }

    referenceField = new JTextField(12);
    pairButton = new JButton(messages.translate("Strong's numbers"));
    previousButton = new JButton(AppContext.prevVerseIcon());
    previousButton.setToolTipText(messages.translate("Move to previous verse"));
    nextButton = new JButton(AppContext.nextVerseIcon());
    nextButton.setToolTipText(messages.translate("Move to next verse"));
    bibleCombo.addActionListener(this);
    dictionaryCombo.addActionListener(this);
    referenceField.addActionListener(this);
    pairButton.addActionListener(this);
    previousButton.addActionListener(this);
    nextButton.addActionListener(this);

    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    top.add(bibleCombo);
    top.add(dictionaryCombo);
    top.add(new JLabel(messages.translate("Verse:")));
    top.add(referenceField);
    top.add(pairButton);
    top.add(previousButton);
    top.add(nextButton);

    // The cells are made non-editable because the table only displays results.
    pairs = new DefaultTableModel(new Object[] {messages.translate("Word"), messages.translate("Strong's numbers"),
      messages.translate("Entry"), messages.translate("Description")}, 0) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    JTable table = new JTable(pairs);
    table.getColumnModel().getColumn(3).setPreferredWidth(400);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(750, 400));

    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(scroll, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * Starts afresh on the first verse of the Bible and shows the window.
   */
  public final void open() {
    ExtendedModule module = getBible();
    // parseReference(0) gives the first verse's reference. When getBookCount is 0, the field is
    // left empty instead.
    referenceField.setText((module.getBookCount() == 0) ? "" : module.parseReference(0).toDisplayString());
    pair();
    setVisible(true);
  }

  private ExtendedModule getBible() {
    return AppConfig.instance.getModule((String) bibleCombo.getSelectedItem());
  }

  /**
   * Lists the words of the verse in the reference field with their Strong's numbers and entries.
   */
  private void pair() {
    ExtendedModule module = getBible();
    Dictionary dictionary = AppConfig.instance.findDictionary((String) dictionaryCombo.getSelectedItem());
    VerseRef ref = new VerseRef();

    // The old rows are cleared first, so a reference that matches no verse leaves an empty table.
    pairs.setRowCount(0);
    ref.parse(referenceField.getText());
    // A verse of 0 is raised to 1, so a reference with only a chapter resolves to its first verse.
    int row = module.getVerseIndex(ref.book, ref.chapter, Math.max(ref.verse, 1));
    if (row == -1) return;
    // The field is rewritten in the module's display form, so it always shows the verse the table
    // lists.
    referenceField.setText(module.parseReference(row).toDisplayString());

    WordIndex words = new WordIndex(module, row);
    // Delimiter words are removed before pairing, so they get no rows.
    words.removeDelimiterWords();
    for (int i = 0; i < words.entries.size(); i++) {
      WordEntry word = (WordEntry) words.entries.get(i);
      // A word with no Strong's numbers still gets one row with blank columns.
      if (word.strongCodes.size() == 0) pairs.addRow(new Object[] {word.text, "", "", ""});

      for (int j = 0; j < word.strongCodes.size(); j++) {
        // The key is the book's Strong prefix followed by the number, and it is shown as typed
        // even when the dictionary lacks it.
        String key = module.getStrongPrefix(ref.book) + word.strongCodes.get(j);
        int index = dictionary.findKey(key);
        // A key that findKey cannot find leaves its heading and text blank.
        String heading = (index == -1) ? "" : dictionary.getEntry(index).displayName();
        String text = (index == -1) ? "" : ((ModuleInfo) dictionary).getBook(index).getKey(-1);

        // A word with several numbers gets one row per number, and its text is shown only on the
        // first of those rows.
        pairs.addRow(new Object[] {(j == 0) ? word.text : "", key, heading, (text == null) ? "" : text.trim()});
      }
    }
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      if ((e.getSource() == previousButton) || (e.getSource() == nextButton)) {
        ExtendedModule module = getBible();
        VerseRef ref = new VerseRef();
        ref.parse(referenceField.getText());
        // This steps one row from the verse in the field. If getVerseIndex returns -1, next goes
        // to row 0 and previous goes to -2, which the check below rejects.
        int row = module.getVerseIndex(ref.book, ref.chapter, ref.verse) + ((e.getSource() == nextButton) ? 1 : -1);
        // An out-of-range step returns before pair, so the table keeps showing the current verse.
        if ((row < 0) || (row >= module.getBookCount())) return;
        referenceField.setText(module.parseReference(row).toDisplayString());
      }
      // Combo changes, Enter in the field and the Strong's numbers button all re-pair the verse as
      // it stands.
      pair();
    }
    catch (Exception ex) {
      // A failure in pairing or navigation is reported in an error dialog over this window.
      messages.showError(ex, this);
    }
  }
}
