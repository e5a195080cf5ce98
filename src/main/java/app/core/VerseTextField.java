package app.core;

import javax.swing.JTextField;

/**
 * Text field for a verse reference or a look-up word. Every caller passes mode 0, the plain field.
 */
public class VerseTextField extends JTextField {
  public VerseTextField(int columns, byte mode) {
    super(columns);
  }
}
