package core;

import javax.swing.JLabel;

/**
 * Label at the head of a word-browser cell that shows whether the word was visited (its icon).
 */
public class VisitMarker extends JLabel {
  public VisitMarker() {
    super();
  }
}
