package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import app.core.AppContext;
import app.core.ObjectList2;

/**
 * The etymology analyzer ("Etymology analyzer: n"): an entry of a dictionary with etymology (a
 * Strong's number): its heading and text, the words it comes from, to be expanded further in a
 * word browser, and the entries that come from it; a double click on one of those shows it.
 */
public final class EtymologyWindow extends JFrame {
  public AppContext localizer;
  /**
   * The notices of the window (the do-not-show-again kind).
   */
  public AppConfig messages;
  private Dictionary dictionary;
  private JLabel headingLabel;
  private JTextArea textArea;
  private WordBrowser browser;
  private DefaultListModel derived = new DefaultListModel();

  public EtymologyWindow() {
    super(AppContext.instance.localize("Etymology analyzer"));
    localizer = AppContext.instance;
    messages = AppConfig.instance;
    headingLabel = new JLabel(" ");
    headingLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    textArea = new JTextArea(5, 50);
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    browser = new WordBrowser(this);
    final JList derivedList = new JList(derived);
    derivedList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if ((e.getClickCount() == 2) && (derivedList.getSelectedValue() != null)) showEntry(dictionary, (String) derivedList.getSelectedValue());
      }
    });

    JPanel browserPanel = new JPanel(new BorderLayout());
    browserPanel.add(new JLabel(localizer.localize("From:")), BorderLayout.NORTH);
    browserPanel.add(new JScrollPane(browser), BorderLayout.CENTER);
    JPanel derivedPanel = new JPanel(new BorderLayout());
    derivedPanel.add(new JLabel(localizer.localize("Derived entries:")), BorderLayout.NORTH);
    derivedPanel.add(new JScrollPane(derivedList), BorderLayout.CENTER);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, browserPanel, derivedPanel);
    split.setResizeWeight(0.7);
    split.setPreferredSize(new Dimension(700, 300));

    JPanel top = new JPanel(new BorderLayout());
    top.add(headingLabel, BorderLayout.NORTH);
    top.add(new JScrollPane(textArea), BorderLayout.CENTER);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(split, BorderLayout.CENTER);
    pack();
  }

  /**
   * Shows the entry of key (a Strong's number) of the dictionary.
   */
  public final void showEntry(Dictionary dictionary, String key) {
    this.dictionary = dictionary;
    int index = dictionary.findKey(key);

    headingLabel.setText(dictionary.getName() + ":  " + ((index == -1) ? key : dictionary.getFullKeyText(index)));
    textArea.setText(entryText(index));
    textArea.setCaretPosition(0);
    browser.showWord(key);
    derived.clear();
    ObjectList2 to = dictionary.getEtymologyTo(key);
    for (int i = 0; i < to.size(); i++) derived.addElement(to.get(i));
  }

  private String entryText(int index) {
    if (index == -1) return "";
    String text = ((ModuleInfo) dictionary).getBook(index).getKey(-1);
    return (text == null) ? "" : text.trim();
  }

  /**
   * The words a word comes from (the browser's expansions).
   */
  final ObjectList2 getExpansions(String word) {
    return dictionary.getEtymologyFrom(word);
  }

  /**
   * A word's heading and text, as its tool tip in the browser.
   */
  final String getDescription(String word) {
    int index = dictionary.findKey(word);
    if (index == -1) return word;
    return "<html><b>" + AppContext.escapeHtml(dictionary.getFullKeyText(index)) + "</b><br>"
        + AppContext.wrap(AppContext.escapeHtml(entryText(index)), 80).replace("\n", "<br>") + "</html>";
  }
}
