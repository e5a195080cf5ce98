/*
 * Builds one row of Swing components for a result word: a visit marker, the word label and, when
 * the parent's expander gives two or more expansions, a separator followed by one label per
 * expansion. Each expansion gets an Expand button unless it equals the previous cell's word, and
 * "+" labels join the expansions. The cell is highlighted when its word is the parent's current
 * word.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.DataDialog;
import app.core.ObjectList2;
import app.core.ValueLabel;
import core.VisitMarker;

/**
 *  result cell: a word with its expansion links
 */
public final class ResultCell {

  String word;
  private ObjectList2 expansions;
  JPanel panel;
  ValueLabel wordLabel;
  private ObjectList2 expansionLabels;
  VisitMarker marker;
  boolean highlighted = false;

  /**
   * constructor
   */
  public ResultCell(
    final WordBrowser parent, final Icon visited, final Icon novisit
  , final String word, final ResultCell previous
  , final ActionListener listener
  ) {
    super();
    this.word = word;
    // A null word would throw here, before any component is built.
    if (word.equals(parent.currentWord))
      highlighted = true;
    this.expansions = parent.expander.getExpansions(word);
    //Set cell label
    wordLabel = new ValueLabel();
    wordLabel.setText(" " +word +" ");
    wordLabel.value = word;
    GridBagConstraints c = new GridBagConstraints();
    //SET panel for the word and its expansions
    this.panel = new JPanel(new GridBagLayout());
    // One constraints object is reused for every component; each add first sets its own gridx,
    // gridy and insets, and GridBagLayout keeps its own copy of the constraints.
    AppContext.resetConstraints(c);
    // nextColumn is the next free grid column; every component sits in row 0, left to right.
    int nextColumn = 0, row = 0, column = 0;

    //visited marker
    marker = new VisitMarker();
    marker.setOpaque(false);
    row = 0; column = nextColumn ++;
    c.gridy = row; c.gridx = column;
    c.insets = new Insets(0, 0, 0, 0);
    panel.add(marker, c);

    //word label
    row = 0; column = nextColumn ++;
    c.gridy = row; c.gridx = column;
    c.insets = new Insets(0, 0, 0, 0);
    panel.add(wordLabel, c);
    //expansion labels
    expansionLabels = new ObjectList2(2);
    //DEFINE expansion links
    if (expansions.size() >= 2) {
      JLabel separator = new JLabel();
      separator.setText("  ");
      separator.setBorder(BorderFactory.createCompoundBorder(
        DataDialog.createPanelBorder(), separator.getBorder()
      ));
      //separator label
      row = 0; column = nextColumn ++;
      c.gridy = row; c.gridx = column;
      c.insets = new Insets(0, 0, 0, 0);
      panel.add(separator, c);

      for (int w = 0; w < expansions.size(); w++) {
        //CELL links
        ValueLabel expansionLabel = new ValueLabel();
        expansionLabels.add(expansionLabel);
        expansionLabel.setText(" " +expansions.get(w) +" ");
        expansionLabel.value = expansions.get(w);
        // Example with expansions "a" and "b" and no previous cell: marker 0, word 1, separator 2,
        // "a" 3, button 4, "+" 5, "b" 6, button 7.
        row = 0; column = nextColumn ++;
        c.gridy = row; c.gridx = column;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(expansionLabel, c);
        // An expansion equal to the previous cell's word is shown in grey and gets no Expand
        // button.
        if ((previous != null) && (previous.word.equals(expansions.get(w)))) {
          expansionLabel.setForeground(Color.LIGHT_GRAY);
        } else {
        //EXPAND button
        ActionButton expandButton = new ActionButton(
          parent.messages.translate("Expand"), AppContext.expandIcon(),
          "KIBONT");
        // The button carries its expansion in value for the listener.
        expandButton.value = expansions.get(w);
        // All buttons share one listener, which tells them apart by the expansion in value.
        expandButton.addActionListener(listener);
        row = 0; column = nextColumn ++;
        c.gridy = row; c.gridx = column;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(expandButton, c);
        }
        //+ label
        if (w != (expansions.size() -1)) {
          JLabel plusLabel = new JLabel();
          plusLabel.setText(" +");
          row = 0; column = nextColumn ++;
          c.gridy = row; c.gridx = column;
          c.insets = new Insets(0, 0, 0, 0);
          panel.add(plusLabel, c);
        }
      }
    }//IF expansion found

    panel.setOpaque(false);
  }

  /**
   *  show label description
   */
  @Override
  public final String toString() {
    // Returns the bare word, without the padding spaces the label shows.
    return this.word;
  }

}
