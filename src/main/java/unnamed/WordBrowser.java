package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.ObjectList2;

/**
 * Browses the words a word is made of, one row (a ResultCell) per word: the word, then, when it
 * has two or more, its expansions (the words it comes from) joined by "+", each with an "Expand"
 * button. Expanding adds the row of that word below the one expanded and drops the rows that
 * followed it, so the rows are the path taken from the first word. The expander (the etymology
 * window) gives the expansions and the description each word shows as its tool tip.
 */
public final class WordBrowser extends JPanel implements ActionListener {
  /**
   * The word the browser was opened on.
   */
  public String currentWord;
  public EtymologyWindow expander;
  public AppContext messages;
  private ObjectList2 cells = new ObjectList2();
  private TooltipDelayHandler tooltipDelays;

  public WordBrowser(EtymologyWindow expander) {
    super(new GridBagLayout());
    this.expander = expander;
    messages = AppContext.instance;
    tooltipDelays = new TooltipDelayHandler(this);
  }

  /**
   * Starts afresh on a word.
   */
  public final void showWord(String word) {
    currentWord = word;
    cells.clear();
    removeAll();
    addCell(word, null);
  }

  private void addCell(String word, ResultCell previous) {
    ResultCell cell = new ResultCell(this, null, null, word, previous, this);
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = cells.size();
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    cells.add(cell);
    add(cell.panel, c);
    Component[] parts = cell.panel.getComponents();
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] instanceof app.core.ValueLabel) {
        app.core.ValueLabel label = (app.core.ValueLabel) parts[i];
        label.setToolTipText(expander.getDescription((String) label.value));
        label.addMouseListener(tooltipDelays);
      }
    }
    revalidate();
    repaint();
  }

  /**
   * "Expand" (KIBONT) of a row: the row of that expansion follows.
   */
  public final void actionPerformed(ActionEvent e) {
    if (!"KIBONT".equals(e.getActionCommand())) return;
    ActionButton button = (ActionButton) e.getSource();

    for (int i = 0; i < cells.size(); i++) {
      ResultCell cell = (ResultCell) cells.get(i);
      if (cell.panel == button.getParent()) {
        while (cells.size() > i + 1) remove(((ResultCell) cells.remove(cells.size() - 1)).panel);
        addCell((String) button.value, cell);
        return;
      }
    }
  }
}
