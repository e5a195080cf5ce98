package core;

import javax.swing.JTextPane;

import app.core.StyleMap;

/**
 * Text pane over a StyleMap.
 */
public class StyledTextPane extends JTextPane {
  public StyledTextPane(StyleMap document) {
    super(document);
  }
}
