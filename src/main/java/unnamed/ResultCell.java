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
  private ObjectList2 wordLabels;
  VisitMarker marker;
  boolean highlighted = false;

  /**
   * constructor
   */
  public ResultCell(
    final WordBrowser parent, final Icon visited, final Icon novisit
  , final String word, final ResultCell previous
  , final ActionListener l
  ) {
    super();
    this.word = word;
    // The cell for the browser's current word is flagged as highlighted.
    if (word.equals(parent.currentWord))
      highlighted = true;
    this.expansions = parent.expander.getExpansions(word);
    //Set cell label
    wordLabel = new ValueLabel();
    wordLabel.setText(" " +word +" ");
    wordLabel.value = word;
    GridBagConstraints ray = new GridBagConstraints();
    //SET panel for the word and its expansions
    this.panel = new JPanel(new GridBagLayout());
    AppContext.resetConstraints(ray);
    // basrond is the next free grid column; every component sits in row 0, left to right.
    int basrond = 0, m = 0, n = 0;

    //visited marker
    marker = new VisitMarker();
    marker.setOpaque(false);
    m = 0; n = basrond ++;
    ray.gridy = m; ray.gridx = n;
    ray.insets = new Insets(0, 0, 0, 0);
    panel.add(marker, ray);

    //word label
    m = 0; n = basrond ++;
    ray.gridy = m; ray.gridx = n;
    ray.insets = new Insets(0, 0, 0, 0);
    panel.add(wordLabel, ray);
    //expansion labels
    wordLabels = new ObjectList2(2);
    //DEFINE expansion links
    if (expansions.size() >= 2) {
      JLabel jead = new JLabel();
      jead.setText("  ");
      jead.setBorder(BorderFactory.createCompoundBorder(
        DataDialog.createPanelBorder(), jead.getBorder()
      ));
      //separator label
      m = 0; n = basrond ++;
      ray.gridy = m; ray.gridx = n;
      ray.insets = new Insets(0, 0, 0, 0);
      panel.add(jead, ray);

      for (int w = 0; w < expansions.size(); w++) {
        //CELL links
        ValueLabel dub = new ValueLabel();
        wordLabels.add(dub);
        dub.setText(" " +(String) expansions.get(w) +" ");
        dub.value = (String) expansions.get(w);
        m = 0; n = basrond ++;
        ray.gridy = m; ray.gridx = n;
        ray.insets = new Insets(0, 0, 0, 0);
        panel.add(dub, ray);
        // An expansion equal to the previous cell's word is greyed and gets no Expand button.
        if ((previous != null) && (previous.word.equals(expansions.get(w)))) {
          dub.setForeground(Color.LIGHT_GRAY);
        } else {
        //EXPAND button
        ActionButton expansio = new ActionButton(
          parent.messages.translate("Expand"), AppContext.expandIcon(),
          "KIBONT");
        // The button carries its expansion in value for the listener l.
        expansio.value = (String) expansions.get(w);
        expansio.addActionListener(l);
        m = 0; n = basrond ++;
        ray.gridy = m; ray.gridx = n;
        ray.insets = new Insets(0, 0, 0, 0);
        panel.add(expansio, ray);
        }
        //+ label
        if (w != (expansions.size() -1)) {
          JLabel de = new JLabel();
          de.setText(" +");
          m = 0; n = basrond ++;
          ray.gridy = m; ray.gridx = n;
          ray.insets = new Insets(0, 0, 0, 0);
          panel.add(de, ray);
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
    return this.word;
  }

}
