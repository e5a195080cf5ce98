/*
 * Builds the list of verses to copy, turns it into text for the chosen Bible module, shows that
 * text as a preview, and puts the same text on the clipboard on "Copy". Every control change
 * (module, range spinners, option boxes) calls refresh, which recomputes the text from scratch
 * through getText, so the preview follows the current settings. getText applies the module's copy
 * limits on each call and writes any limit notice into limitLabel. The mode is fixed at
 * construction: with a table its rows are copied, and without one a spinner range of a single
 * chapter is copied.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.DataTable;
import app.core.IconButton;
import app.core.ObjectList2;

/**
 * "Copy verses...": puts the text of verses of a Bible on the clipboard. The verses are a range of
 * one chapter (the Bible pane's current verse to start with) or the rows of a table (BOOK,
 * CHAPTER, VERSE: the pane's result list, the verse list manager's category). Options: the Bible,
 * the reference before each verse, Strong's numbers after the words, one verse a line. The text is
 * shown before it is copied.
 *
 * The module's copy limits stay in force: at most getCopyFromLength() verses (when not -1) are
 * copied at a time, and Strong's numbers are given for at most getCopyStrongMaxCount() verses
 * (when not -1).
 */
public final class CopyVersesDialog extends DataDialog implements ActionListener, ChangeListener {
  private BiblePanel panel;
  private AppContext messages;
  private int book;
  private int chapter;
  /**
   * This is null in range mode, where fromSpinner and toSpinner exist; in table mode the spinners
   * stay null and are never read.
   */
  private DataTable verses;
  private JComboBox moduleCombo;
  private JSpinner fromSpinner;
  private JSpinner toSpinner;
  private JCheckBox referenceBox;
  private JCheckBox strongBox;
  private JCheckBox lineBox;
  private JTextArea preview;
  private JLabel limitLabel;
  private IconButton copyButton;
  private IconButton cancelButton;

  /**
   * Verses of the table, or, when it is null, of book:chapter starting at verse.
   */
  public CopyVersesDialog(BiblePanel panel, int book, int chapter, int verse, DataTable verses) {
    super(JOptionPane.getFrameForComponent(panel.rootPanel), "", true);
    this.panel = panel;
    this.book = book;
    this.chapter = chapter;
    this.verses = verses;
    messages = AppContext.instance;
    setTitle(messages.translate("Copy verses"));

    moduleCombo = new JComboBox(AppConfig.instance.moduleNames.toArray());
    ExtendedModule selected = panel.getSelectedModule();
    // The panel's module is preselected by name, since the combo's items are the configured module
    // names.
    if (selected != null) moduleCombo.setSelectedItem(selected.getName());
    moduleCombo.addActionListener(this);
    referenceBox = new JCheckBox(messages.translate("Reference"), true);
    strongBox = new JCheckBox(messages.translate("Strong's numbers"), false);
    lineBox = new JCheckBox(messages.translate("Each verse in a new line"), true);
    referenceBox.addActionListener(this);
    strongBox.addActionListener(this);
    lineBox.addActionListener(this);

    JPanel fields = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    AppContext.resetConstraints(c);
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 5, 10);
    fields.add(new JLabel(messages.translate("Bible") + ":"), c);
    c.gridx = 1;
    fields.add(moduleCombo, c);
    c.gridy = 1;
    c.gridx = 0;
    if (verses == null) {
      // Both spinners start at the given verse (0 or less becomes 1) and run to the larger of that
      // verse and the chapter's verse count in the chosen module. For example, verse 5 of a
      // 31-verse chapter gives 5–5 within 1–31. Without a module, the range ends at the start
      // verse.
      int last = Math.max(verse, 1);
      ExtendedModule module = getModule();
      if (module != null) last = Math.max(module.getVerseCount(book, chapter), last);
      fromSpinner = new JSpinner(new SpinnerNumberModel(Math.max(verse, 1), 1, last, 1));
      toSpinner = new JSpinner(new SpinnerNumberModel(Math.max(verse, 1), 1, last, 1));
      fromSpinner.addChangeListener(this);
      toSpinner.addChangeListener(this);
      JPanel range = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      range.add(fromSpinner);
      range.add(new JLabel("-"));
      range.add(toSpinner);
      fields.add(new JLabel(AppConfig.instance.formatReference(book, chapter, 0) + ":"), c);
      c.gridx = 1;
      fields.add(range, c);
    }
    else {
      c.gridwidth = 2;
      fields.add(new JLabel(verses.getRowCount() + " " + messages.translate("row(s)")), c);
      c.gridwidth = 1;
    }
    JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
    options.add(referenceBox);
    options.add(strongBox);
    options.add(lineBox);
    c.gridy = 2;
    c.gridx = 0;
    c.gridwidth = 2;
    fields.add(options, c);
    // A single space keeps the row at its height while no limit notice is shown.
    limitLabel = new JLabel(" ");
    c.gridy = 3;
    fields.add(limitLabel, c);
    fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

    preview = new JTextArea(10, 50);
    preview.setEditable(false);
    preview.setLineWrap(true);
    preview.setWrapStyleWord(true);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    copyButton = new IconButton(messages.translate("Copy"), AppContext.copyIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    copyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttons.add(copyButton);
    buttons.add(cancelButton);

    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(preview), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // The first refresh fills the preview and sets whether Strong's numbers can be chosen, before
    // the dialog is packed and shown.
    refresh();
    pack();
    AppContext.register(this);
  }

  /**
   * Use this for a table of verses; book, chapter and verse are then not used.
   */
  public CopyVersesDialog(BiblePanel panel, DataTable verses) {
    this(panel, 0, 0, 0, verses);
  }

  public final void open() {
    setLocationRelativeTo(panel.rootPanel);
    setVisible(true);
  }

  /**
   * Looked up by the selected name; the result may be null, and every caller checks for that.
   */
  private ExtendedModule getModule() {
    return AppConfig.instance.getModule((String) moduleCombo.getSelectedItem());
  }

  /**
   * The verses chosen: VerseRefs.
   */
  private ObjectList2 getVerses() {
    // In range mode the spinners give from and to, both inclusive; when from is above to, the list
    // is empty and so is the text.
    ObjectList2 list = new ObjectList2();

    if (verses == null) {
      int from = ((Integer) fromSpinner.getValue()).intValue();
      int to = ((Integer) toSpinner.getValue()).intValue();
      for (int v = from; v <= to; v++) list.add(new VerseRef(book, chapter, v, null));
    }
    else {
      for (int i = 0; i < verses.getRowCount(); i++) {
        list.add(new VerseRef(verses.intAt(i, "BOOK"), verses.intAt(i, "CHAPTER"), verses.intAt(i, "VERSE"), null));
      }
    }
    return list;
  }

  /**
   * The text to copy, as the options and the module's limits give it.
   */
  final String getText() {
    ExtendedModule module = getModule();
    ObjectList2 list = getVerses();
    StringBuilder text = new StringBuilder();
    int count = list.size();
    // -1 means no limit for either count; with no module both are -1 and the loop below never
    // runs, so the text is empty.
    int maxCount = (module == null) ? -1 : module.getCopyFromLength();
    int strongCount = (module == null) ? -1 : module.getCopyStrongMaxCount();
    boolean strongs = strongBox.isSelected() && (module != null) && module.hasWordIndex();

    // Reset on every call, so the notice disappears once the list fits within the limit again.
    limitLabel.setText(" ");
    // For example, with a limit of 10 and 25 verses chosen, only the first 10 are considered and
    // the notice names 10.
    if ((maxCount != -1) && (count > maxCount)) {
      count = maxCount;
      limitLabel.setText(messages.translate("Verses that can be copied at a time:") + " " + maxCount);
    }
    for (int i = 0; (module != null) && (i < count); i++) {
      VerseRef ref = (VerseRef) list.get(i);
      // A verse the module lacks (-1) is skipped, but it still counts toward the copy limit and
      // the Strong's limit, which go by its place in the list.
      int row = module.getVerseIndex(ref.book, ref.chapter, ref.verse);

      if (row == -1) continue;
      // The separator goes only between verses that produced text, so the text never starts with a
      // line break or space.
      if (text.length() != 0) text.append(lineBox.isSelected() ? "\n" : " ");
      if (referenceBox.isSelected()) text.append(ref.toDisplayString()).append(" ");
      // With a Strong's limit of 3, the first three list positions get word-by-word text with
      // numbers, and the rest get plain text.
      if (strongs && ((strongCount == -1) || (i < strongCount))) text.append(strongText(module, row, ref.book));
      else text.append(module.getVerseText(row, -1));
    }
    return text.toString();
  }

  /**
   * The verse's words, each followed by its Strong's numbers: "beginning<H7225>".
   */
  private static String strongText(ExtendedModule module, int row, int book) {
    // Each entry of the verse's word index holds its text and its Strong's codes.
    WordIndex index = new WordIndex(module, row);
    String delimiters = module.getDelimiters();
    StringBuilder text = new StringBuilder();

    for (int i = 0; i < index.entries.size(); i++) {
      WordEntry word = (WordEntry) index.entries.get(i);
      // A one-character word found among the module's delimiters counts as punctuation and is
      // joined to the preceding word without a space.
      boolean punctuation = (word.text.length() == 1) && (delimiters.indexOf(word.text) != -1);

      // The space goes before each word except the first, punctuation and empty words. The codes
      // follow the word directly, each in angle brackets after the book's prefix, so a word
      // "beginning" with code 7225 and prefix H gives "beginning<H7225>".
      if ((i != 0) && !punctuation && (word.text.length() != 0)) text.append(' ');
      text.append(word.text);
      for (int j = 0; j < word.strongCodes.size(); j++) {
        text.append('<').append(module.getStrongPrefix(book)).append(word.strongCodes.get(j)).append('>');
      }
    }
    return text.toString();
  }

  private void refresh() {
    ExtendedModule module = getModule();
    // A module without a word index disables the box; getText checks the index too, so a box
    // ticked earlier yields plain text.
    strongBox.setEnabled((module != null) && module.hasWordIndex());
    preview.setText(getText());
    preview.setCaretPosition(0);
  }

  public final void stateChanged(ChangeEvent e) {
    refresh();
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      setVisible(false);
    }
    else if (e.getSource() == copyButton) {
      // The text is rebuilt from the current settings, so it matches the preview; no clipboard
      // owner is registered.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getText()), null);
      setVisible(false);
    }
    else {
      // Any other source is the module combo or one of the option boxes.
      refresh();
    }
  }
}
