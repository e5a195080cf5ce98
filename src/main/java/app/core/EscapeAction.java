package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * Esc in a DataDialog: closes it the way its window close box does.
 */
public class EscapeAction extends AbstractAction {
  private DataDialog dialog;

  public EscapeAction(DataDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
  }
}
