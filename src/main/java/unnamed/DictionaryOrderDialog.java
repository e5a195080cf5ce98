/*
 * Lets the user reorder the dictionaries in a modal dialog and saves the new order as a
 * preference. The constructor copies AppConfig.instance.dictNames into the list model, so the list
 * starts in the present order. The up and down buttons move the selected name by one place within
 * that model. Ok joins the names into the DICTIONARY_ORDER preference and hides the dialog, and
 * Cancel only hides it. Edits touch only the model until Ok, so Cancel leaves the preference
 * unchanged.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Modal dialog for the order in which the dictionaries are looked up (Options ▸ Bible pane
 * settings ▸ Default dictionaries): the dictionaries in their present order, moved up and down.
 * Ok saves the order under DICTIONARY_ORDER, which the module loader reads at the next start.
 */
public final class DictionaryOrderDialog extends DataDialog implements ActionListener {
  /**
   * Holds the working order, which starts as a copy of dictNames and is never written back to it.
   */
  private DefaultListModel names = new DefaultListModel();
  private JList list = new JList(names);
  private JButton upButton;
  private JButton downButton;
  private IconButton okButton;
  private IconButton cancelButton;
  private AppContext messages = AppContext.instance;

  public DictionaryOrderDialog() {
    super(AppConfig.mainWindow, AppContext.instance.translate("Default dictionaries"), true);

    for (int i = 0; i < AppConfig.instance.dictNames.size(); i++) {
      names.addElement(AppConfig.instance.dictNames.get(i));
    }
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(10);

    upButton = new JButton(messages.translate("Move up"), messages.loadIcon("images/move_up.png"));
    downButton = new JButton(messages.translate("Move down"), messages.loadIcon("images/move_down.png"));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    JPanel movePanel = new JPanel(new GridLayout(2, 1, 5, 5));
    movePanel.add(upButton);
    movePanel.add(downButton);
    JPanel side = new JPanel(new BorderLayout());
    side.add(movePanel, BorderLayout.NORTH);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    upButton.addActionListener(this);
    downButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    panel.add(side, BorderLayout.EAST);
    panel.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  public final void actionPerformed(ActionEvent e) {
    int i = list.getSelectedIndex();
    // The target index is computed for every source but used only for up and down, where it is one
    // place above or below the selection.
    int j = (e.getSource() == upButton) ? i - 1 : i + 1;

    // Ignores a move with no selection or one that would leave the list. For example, i = 0 with
    // up gives j = -1, and i = 2 with down in a list of 3 gives j = 3; both are skipped.
    if ((e.getSource() == upButton || e.getSource() == downButton) && (i != -1) && (j >= 0) && (j < names.size())) {
      // Because j is next to i, removing the name and inserting it at j swaps the two neighbours.
      names.add(j, names.remove(i));
      // Reselecting the moved name lets repeated clicks keep moving the same entry.
      list.setSelectedIndex(j);
    }
    if (e.getSource() == okButton) {
      StringBuilder order = new StringBuilder();
      for (int k = 0; k < names.size(); k++) {
        // Names are joined with "|" and no leading separator, so A, B, C becomes "A|B|C", and an
        // empty list stores "".
        order.append(k == 0 ? "" : "|").append(names.get(k));
      }
      AppConfig.instance.prefs.put("DICTIONARY_ORDER", order.toString());
      messages.showMessage("", messages.translate("The order will be changed only after restarting the application."));
    }
    if (e.getSource() == okButton || e.getSource() == cancelButton) {
      // The dialog is hidden rather than disposed.
      setVisible(false);
    }
  }
}
