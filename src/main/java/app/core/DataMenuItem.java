/*
 * A Swing menu item with two open slots for any data.
 */
package app.core;

import javax.swing.JMenuItem;

public final class DataMenuItem extends JMenuItem {
  public Object userData = null;

  public Object extraData = null;
}
