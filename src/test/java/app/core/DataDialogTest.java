/*
 * Shows a modal DataDialog built the way the program builds its dialogs and checks that an Escape
 * key press on a component inside it closes the dialog. Every Swing step runs on the event thread,
 * and the test thread only waits and checks.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DataDialogTest {

  /** A dialog made the way the program's dialogs are: content, pack, then AppContext.register. */
  static final class OkDialog extends DataDialog {
    final JButton ok = new JButton("Ok");

    OkDialog() {
      super((Frame) null, "Test", true);
      getContentPane().add(ok);
      pack();
      AppContext.register(this);
    }
  }

  @Test
  public void escapeClosesTheDialog() throws Exception {
    final OkDialog[] dialog = new OkDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new OkDialog();
      }
    });
    // setVisible blocks while the modal dialog is open, so it is shown from a later event
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog[0].setVisible(true);
      }
    });
    // Polls at most 100 times at 50 ms, about five seconds, for the dialog to appear.
    for (int i = 0; i < 100 && !dialog[0].isShowing(); i++) {
      Thread.sleep(50);
    }
    assertTrue(dialog[0].isShowing());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JButton ok = dialog[0].ok;
        ok.dispatchEvent(new KeyEvent(ok, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                      KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
      }
    });
    // The empty task returns only after every event queued before it has run, including any that
    // the Escape handling posted.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertFalse(dialog[0].isShowing());
  }
}
