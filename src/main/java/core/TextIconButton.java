package core;

import javax.swing.Icon;

import app.core.IconButton;

/**
 * IconButton under another name.
 */
public class TextIconButton extends IconButton {
  public TextIconButton(String text, Icon icon) {
    super(text, icon);
  }
}
