/*
 * A JLabel that holds one value of any type beside its text.
 */
package app.core;

import javax.swing.JLabel;

public final class ValueLabel extends JLabel {
  public Object value = null;
}
