package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * tool tip delay changer
 */
public final class TooltipDelayHandler extends MouseAdapter {

  /**
   * These are the delays in effect when the handler is created; mouseExited restores them.
   */
  private int initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
  private int dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
  private int reshowDelay = ToolTipManager.sharedInstance().getReshowDelay();

  /**
   *  the constructor
   */
  public TooltipDelayHandler(final WordBrowser root) {
    super();
  }

  /**
   * mouse enter event - show tool tips quickly and keep them long
   */
  @Override
  public final void mouseEntered(final MouseEvent evt) {
    // These settings apply to the shared manager and so affect every component until mouseExited:
    // 20 ms to show, ten minutes before dismissal.
    ToolTipManager.sharedInstance().setInitialDelay(20);
    ToolTipManager.sharedInstance().setDismissDelay(600000);
    ToolTipManager.sharedInstance().setReshowDelay(100);
  }

  /**
   * mouse exit event - restore the original delays
   */
  @Override
  public final void mouseExited(final MouseEvent evt) {
    ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
    ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
    ToolTipManager.sharedInstance().setReshowDelay(reshowDelay);
  }

  /**
   * mouse click event - only the left button is considered
   */
  @Override
  public final void mouseClicked(final MouseEvent evt) {
    //IGNORE other button clicks
    if (evt.getButton() != MouseEvent.BUTTON1) return;
  }

}
