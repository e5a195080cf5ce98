/*
 * Shows two Bible modules side by side, one chapter at a time. The controls are a pair of module
 * combos, a 66-book combo and a chapter spinner, which start at the Bible panel's current book and
 * chapter. Compare resolves both modules and builds an HTML table: verses 1 up to the larger verse
 * count, each split into words. markCommon finds a longest common word sequence, and markup writes
 * the words outside it in red. Each verse link carries the bare verse number. On a click,
 * hyperlinkUpdate pairs that number with the book and chapter in the controls and navigates the
 * panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.core.AppContext;

/**
 * Tools > "Comparison of Bible texts": a chapter of two Bibles side by side, verse by verse, with
 * the words that one text has and the other lacks marked. A verse's reference shows that verse
 * in the Bible pane the window was opened for.
 */
public final class SearchDialog extends JDialog implements ActionListener, HyperlinkListener {
  private BiblePanel biblePanel;
  private AppContext messages;
  private JComboBox firstCombo;
  private JComboBox secondCombo;
  private JComboBox bookCombo;
  private JSpinner chapterSpinner;
  private JButton compareButton;
  private JEditorPane resultPane;

  public SearchDialog(BiblePanel biblePanel, boolean modal) {
    super(AppConfig.mainWindow, AppContext.instance.translate("Comparison of Bible texts"), modal);
    this.biblePanel = biblePanel;
    messages = AppContext.instance;
    Object[] names = AppConfig.instance.moduleNames.toArray();

    firstCombo = new JComboBox(names);
    secondCombo = new JComboBox(names);
    // When there are at least two modules the second combo starts on another module; with only
    // one, both combos show it.
    if (names.length > 1) secondCombo.setSelectedIndex(1);
    // The book combo's index is always book number minus 1, both here and where it is read back.
    String[] books = new String[66];
    for (int b = 1; b <= 66; b++) books[b - 1] = AppConfig.instance.getBookName(b, true, true);
    bookCombo = new JComboBox(books);
    // This first range fits book 1 only; actionPerformed replaces the model whenever the book
    // changes.
    chapterSpinner = new JSpinner(new SpinnerNumberModel(1, 1, AppConfig.getChapterCount(1), 1));
    // The listener is attached before setSelectedIndex below. JComboBox fires an action event on
    // that call, so the spinner gets the chosen book's chapter range before its value is set.
    bookCombo.addActionListener(this);
    compareButton = new JButton(messages.translate("Compare"));
    compareButton.addActionListener(this);
    // With no panel, the dialog starts at book 1, chapter 1, and verse links do nothing.
    VerseRef current = (biblePanel == null) ? null : biblePanel.bibleText.currentRef;
    if ((current != null) && (current.book >= 1) && (current.book <= 66)) {
      bookCombo.setSelectedIndex(current.book - 1);
      // The chapter is clamped to the book's range: chapter 60 in a 50-chapter book becomes 50,
      // and 0 becomes 1.
      chapterSpinner.setValue(new Integer(Math.max(1, Math.min(current.chapter, AppConfig.getChapterCount(current.book)))));
    }

    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    top.add(firstCombo);
    top.add(secondCombo);
    top.add(new JLabel("  "));
    top.add(bookCombo);
    top.add(chapterSpinner);
    top.add(compareButton);

    resultPane = new JEditorPane("text/html", "");
    resultPane.setEditable(false);
    resultPane.addHyperlinkListener(this);
    JScrollPane scroll = new JScrollPane(resultPane);
    scroll.setPreferredSize(new Dimension(800, 500));

    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(scroll, BorderLayout.CENTER);
    pack();
  }

  /**
   * The chapter in both Bibles as an HTML table: the reference, then each text with its words
   * that the other lacks in red.
   */
  final String compare(ExtendedModule first, ExtendedModule second, int book, int chapter) {
    StringBuilder html = new StringBuilder("<html><body><table cellpadding=\"3\">");
    html.append("<tr><th></th><th>").append(AppContext.escapeHtml(first.getName())).append("</th><th>")
        .append(AppContext.escapeHtml(second.getName())).append("</th></tr>");
    // A verse present in only one module still gets a row, with an empty cell on the other side
    // and every word of the present text in red.
    int last = Math.max(first.getVerseCount(book, chapter), second.getVerseCount(book, chapter));

    for (int v = 1; v <= last; v++) {
      int row1 = first.getVerseIndex(book, chapter, v);
      int row2 = second.getVerseIndex(book, chapter, v);
      // An index of -1 means the verse is absent, and it becomes an empty word list.
      String[] words1 = words((row1 == -1) ? "" : first.getVerseText(row1, -1));
      String[] words2 = words((row2 == -1) ? "" : second.getVerseText(row2, -1));
      boolean[] common1 = new boolean[words1.length];
      boolean[] common2 = new boolean[words2.length];

      markCommon(words1, words2, common1, common2);
      html.append("<tr valign=\"top\"><td><a href=\"").append(v).append("\">")
          .append(AppContext.escapeHtml(new VerseRef(book, chapter, v, null).toDisplayString()))
          .append("</a></td><td>").append(markup(words1, common1)).append("</td><td>")
          .append(markup(words2, common2)).append("</td></tr>");
    }
    return html.append("</table></body></html>").toString();
  }

  private static String[] words(String text) {
    text = text.trim();
    return (text.length() == 0) ? new String[0] : text.split("\\s+");
  }

  /**
   * Marks the words of the longest sequence the two texts share (compared without case and
   * punctuation).
   */
  private static void markCommon(String[] a, String[] b, boolean[] inA, boolean[] inB) {
    // length[i][j] holds the length of the longest common sequence of a[i..] and b[j..]. The extra
    // zero row and column are the empty suffixes where the recursion stops.
    int[][] length = new int[a.length + 1][b.length + 1];

    for (int i = a.length - 1; i >= 0; i--) {
      for (int j = b.length - 1; j >= 0; j--) {
        if (same(a[i], b[j])) length[i][j] = length[i + 1][j + 1] + 1;
        else length[i][j] = Math.max(length[i + 1][j], length[i][j + 1]);
      }
    }
    // Worked example: a = "In the beginning", b = "In beginning". "In" matches, and i and j move
    // to 1. "the" differs from "beginning", length[2][1] = 1 is at least length[1][2] = 0, so i
    // moves on. "beginning" then matches, and "the" is left unmarked.
    for (int i = 0, j = 0; (i < a.length) && (j < b.length);) {
      if (same(a[i], b[j])) {
        inA[i++] = true;
        inB[j++] = true;
      }
      else if (length[i + 1][j] >= length[i][j + 1]) i++;
      else j++;
    }
  }

  private static boolean same(String a, String b) {
    // Punctuation is removed before a case-blind comparison, so "God," matches "god". Two words
    // that are only punctuation both become empty and therefore match.
    return a.replaceAll("\\p{P}", "").equalsIgnoreCase(b.replaceAll("\\p{P}", ""));
  }

  private static String markup(String[] words, boolean[] common) {
    StringBuilder html = new StringBuilder();

    for (int i = 0; i < words.length; i++) {
      if (i != 0) html.append(' ');
      if (common[i]) html.append(AppContext.escapeHtml(words[i]));
      else html.append("<font color=\"red\"><b>").append(AppContext.escapeHtml(words[i])).append("</b></font>");
    }
    return html.toString();
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == bookCombo) {
        // Changing the book resets the chapter to 1 and limits the spinner to that book's
        // chapters.
        int chapters = AppConfig.getChapterCount(bookCombo.getSelectedIndex() + 1);
        chapterSpinner.setModel(new SpinnerNumberModel(1, 1, chapters, 1));
      }
      if (e.getSource() == compareButton) {
        ExtendedModule first = AppConfig.instance.getModule((String) firstCombo.getSelectedItem());
        ExtendedModule second = AppConfig.instance.getModule((String) secondCombo.getSelectedItem());

        // If either name does not resolve to a module, nothing happens and the previous result
        // stays on screen.
        if ((first == null) || (second == null)) return;
        resultPane.setText(compare(first, second, bookCombo.getSelectedIndex() + 1, ((Integer) chapterSpinner.getValue()).intValue()));
        // Moves the caret to the start so the result opens at its top.
        resultPane.setCaretPosition(0);
      }
    }
    catch (Exception ex) {
      messages.showError(ex, this);
    }
  }

  public final void hyperlinkUpdate(HyperlinkEvent e) {
    if ((e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && (biblePanel != null)) {
      // The description is the link's href, which compare writes as the verse number.
      int verse = AppContext.parseInt(e.getDescription());
      try {
        // Book and chapter are read from the controls at the moment of the click, not from the
        // comparison on screen.
        biblePanel.navigateTo(bookCombo.getSelectedIndex() + 1, ((Integer) chapterSpinner.getValue()).intValue(), verse, null, null);
      }
      catch (Exception ex) {
        messages.showError(ex, this);
      }
    }
  }
}
