package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import app.core.ActionButton;

/**
 * Button of a highlight colour: its icon with a bar of the current colour along the bottom. The
 * colour is in color (null for none); a ColorChooserDialog changes it.
 */
public class ColorButton extends ActionButton {
  public Color color;

  /**
   * With showText the tool tip is also the button's text.
   */
  public ColorButton(String toolTip, Icon icon, String actionCommand, Color color, boolean showText) {
    super(toolTip, null, actionCommand);
    this.color = color;
    setIcon(new SwatchIcon(icon));
    if (showText) setText(toolTip);
  }

  /**
   * The button's icon over a bar of its colour, at least 16 pixels square.
   */
  private final class SwatchIcon implements Icon {
    private Icon icon;

    SwatchIcon(Icon icon) {
      this.icon = icon;
    }

    public int getIconWidth() {
      return Math.max(16, (icon == null) ? 0 : icon.getIconWidth());
    }

    public int getIconHeight() {
      return Math.max(16, (icon == null) ? 0 : icon.getIconHeight());
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (icon != null) icon.paintIcon(c, g, x, y);
      if (color == null) return;
      g.setColor(color);
      g.fillRect(x, y + getIconHeight() - 4, getIconWidth(), 4);
    }
  }
}
