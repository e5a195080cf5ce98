package unnamed;

import app.core.AppContext;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the program (the frame's close box, Help ▸ Exit, and the start when the licence check
 * fails; those pass a null event): saves the frame's size and position into the settings ("Save
 * screen positions") and the histories, then exits.
 */
final class WindowCloser extends WindowAdapter {
  private BibleDiscovery frame;

  WindowCloser(BibleDiscovery frame) {
    this.frame = frame;
  }

  @Override
  public void windowClosing(WindowEvent event) {
    try {
      frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "SAVE_POS_NOW"));
    }
    catch (Throwable e) {
      AppContext.logError(e);
    }
    System.exit(0);
  }
}
