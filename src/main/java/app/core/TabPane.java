package app.core;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane with its tabs at the given placement (JTabbedPane.TOP ...).
 */
public class TabPane extends JTabbedPane {
  public TabPane(int placement) {
    super(placement);
  }
}
