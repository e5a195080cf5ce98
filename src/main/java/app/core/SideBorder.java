package app.core;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * One-pixel grey line on the chosen sides of a component.
 */
public class SideBorder extends MatteBorder {
  public SideBorder(boolean top, boolean left, boolean bottom, boolean right) {
    super(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0, Color.gray);
  }

  /**
   * Line on the top and/or the bottom side.
   */
  public SideBorder(boolean top, boolean bottom) {
    this(top, false, bottom, false);
  }
}
