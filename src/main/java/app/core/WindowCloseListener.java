package app.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a DataDialog (close box or Esc) hides it and frees its window resources.
 */
public class WindowCloseListener extends WindowAdapter {
  private DataDialog dialog;

  public WindowCloseListener(DataDialog dialog) {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    dialog.dispose();
  }
}
