package app.core;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Tool-bar button: an icon with a tool tip and an action command. It can carry a value and the
 * path of its icon.
 */
public class ActionButton extends JButton {
  public Object value;
  public Object iconPath;

  public ActionButton(String toolTip, Icon icon, String actionCommand) {
    super(icon);
    setToolTipText(toolTip);
    setActionCommand(actionCommand);
  }

  public ActionButton(String toolTip, Icon icon) {
    this(toolTip, icon, null);
  }

  /**
   * Called once the tool bars are laid out: the button takes no keyboard focus, so a click leaves
   * the focus where the user was typing or reading.
   */
  public void init() {
    setFocusable(false);
  }
}
