package app.core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane that tells whether its divider is being dragged by the user, so that listeners of
 * "dividerLocation" store only the positions the user chose.
 */
public class SplitPane extends JSplitPane {
  private boolean userDriven;

  public SplitPane() {
    super();
  }

  public SplitPane(int orientation) {
    super(orientation);
  }

  /**
   * True from the press on the divider until its release; the divider sets its last location
   * before the release ends the drag.
   */
  public boolean isUserDriven() {
    return userDriven;
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // Each look and feel makes a new divider, so the drag watcher goes on the current one.
    if (getUI() instanceof BasicSplitPaneUI) {
      ((BasicSplitPaneUI) getUI()).getDivider().addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          userDriven = true;
        }

        public void mouseReleased(MouseEvent e) {
          userDriven = false;
        }
      });
    }
  }
}
