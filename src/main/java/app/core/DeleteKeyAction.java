package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * DELETE on a bound combo box (ComponentBinder.bindComponent): while the combo's list is open, the
 * current entry is removed from the list and from the input history in the store; otherwise the
 * key does what it did before (in an editable combo, delete the next character).
 */
public class DeleteKeyAction implements ActionListener {
  public ComponentBinder binder;
  public CodeNode node;
  private ActionListener previous;

  /**
   * listener is the binder that listens on the combo; every caller passes binder itself.
   */
  public DeleteKeyAction(ComponentBinder binder, ComponentBinder listener, CodeNode node, ActionListener previous) {
    this.binder = binder;
    this.node = node;
    this.previous = previous;
  }

  public void actionPerformed(ActionEvent e) {
    if (((JComboBox) node.component).isPopupVisible()) {
      binder.updateNodeValue(node, ComponentBinder.getComponentValue(node));
    }
    else if (previous != null) {
      previous.actionPerformed(e);
    }
  }
}
