package unnamed;

import java.awt.event.KeyEvent;
import javax.swing.FocusManager;

/**
 * The program's focus manager. It keeps the modifier keys of the last key event in flags (1 Shift,
 * 2 Ctrl, 4 Meta, 8 Alt; the frame's focusManager), which turn the bubble help around and make a
 * click scroll to its verse, and it redraws the panes of every window after a change of the
 * modules shown (refreshAll).
 */
final class AppFocusManager extends FocusManager {
  private BibleDiscovery frame;
  int flags;

  AppFocusManager(BibleDiscovery frame) {
    this.frame = frame;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    flags = event.getModifiers();
    return super.dispatchKeyEvent(event);
  }

  /**
   * Applies the visibility of the modules to the tabs of the main panes and of every Bible and
   * dictionary window.
   */
  public void refreshAll() {
    frame.actionHandlers.biblePanel.refreshTabs();
    frame.actionHandlers.dictionaryPanel.syncTabSelection();
    for (int i = 0; i < BibleDiscovery.bibleWindows.size(); i++) {
      ((MainWindow) BibleDiscovery.bibleWindows.get(i)).bibleView.refreshTabs();
    }
    for (int i = 0; i < BibleDiscovery.dictionaryWindows.size(); i++) {
      ((MainWindow) BibleDiscovery.dictionaryWindows.get(i)).dictView.syncTabSelection();
    }
  }
}
