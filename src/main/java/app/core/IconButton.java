package app.core;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Dialog button that shows a text and an icon.
 */
public class IconButton extends JButton {
  public IconButton(String text, Icon icon) {
    super(text, icon);
  }
}
