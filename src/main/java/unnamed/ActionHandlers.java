package unnamed;

import app.core.BaseFrame;
import app.core.SplitPane;
import java.awt.BorderLayout;

/**
 * The main frame's two panes: builds the main BiblePanel and DictionaryPanel, holds them for the
 * menus and the other classes, and puts them into the frame. It is also the frame's
 * layout holder: with horizontalLayout (Window layout,
 * DISPLAY_BIBLE_PLACE_ORIGINAL) the dictionary pane lies below the Bible pane, otherwise beside it.
 */
final class ActionHandlers {
  /**
   * The main Bible pane: it handles the Bible menu's commands and the Bible pane settings.
   */
  BiblePanel biblePanel;

  /**
   * The main dictionary pane: it handles the Dictionary menu's commands.
   */
  DictionaryPanel dictionaryPanel;

  AppFocusManager focusManager;
  BaseFrame layoutRefresher;
  boolean horizontalLayout;
  private SplitPane splitPane = new SplitPane();

  /**
   * Registers itself with the main frame first: the panes read the layout while they are built.
   */
  ActionHandlers() throws Exception {
    BibleDiscovery frame = AppConfig.mainWindow;
    frame.actionHandlers = this;
    focusManager = frame.focusManager;
    layoutRefresher = frame;
    horizontalLayout = !"NO".equals(AppConfig.instance.prefs.get("DISPLAY_BIBLE_PLACE_ORIGINAL", "YES"));

    biblePanel = new BiblePanel(false);
    dictionaryPanel = new DictionaryPanel(false);

    biblePanel.refreshTabs();
    biblePanel.updateNavigationIcons();
    dictionaryPanel.syncTabSelection();
    String name = AppConfig.instance.prefs.getString("LAST_DICT_TYPE");
    if (AppConfig.instance.findDictionary(name) == null && AppConfig.instance.dictNames.size() > 0) {
      name = (String) AppConfig.instance.dictNames.get(0);
    }
    if (name != null) dictionaryPanel.selectDictionary(name);
    // the dictionary pane opens on the first entry
    dictionaryPanel.textPane.forceRefresh = true;
    dictionaryPanel.showEntryAt(0);

    splitPane.setTopComponent(biblePanel.rootPanel);
    splitPane.setBottomComponent(dictionaryPanel.mainPanel);
    splitPane.setDividerSize(4);
    splitPane.setResizeWeight(0.6);
    splitPane.setContinuousLayout(true);
    applyLayout();
    frame.container.add(splitPane, BorderLayout.CENTER);
    biblePanel.reloadText();
  }

  /**
   * Arranges the panes after horizontalLayout: one above the other, or side by side.
   */
  void applyLayout() {
    splitPane.setOrientation(horizontalLayout ? SplitPane.VERTICAL_SPLIT : SplitPane.HORIZONTAL_SPLIT);
    dictionaryPanel.splitPane.setOrientation(horizontalLayout ? SplitPane.HORIZONTAL_SPLIT : SplitPane.VERTICAL_SPLIT);
    splitPane.setDividerLocation(0.6);
  }
}
