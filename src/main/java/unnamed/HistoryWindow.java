package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.core.AppContext;

/**
 * The "Character codes" tool window (Tools menu, shown only when the program does not run from its
 * jar): text typed or pasted into the upper pane is listed in the lower one, one character a line,
 * with its code point in hexadecimal and decimal and its Unicode name.
 */
public final class HistoryWindow extends JFrame implements DocumentListener {
  private JTextArea input = new JTextArea(4, 40);
  private JTextArea codes = new JTextArea(16, 40);

  public HistoryWindow() {
    super(AppContext.instance.translate("Character codes"));
    input.setLineWrap(true);
    input.getDocument().addDocumentListener(this);
    codes.setEditable(false);
    codes.setFont(new Font(Font.MONOSPACED, Font.PLAIN, input.getFont().getSize()));

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(input), new JScrollPane(codes));
    getContentPane().add(split, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * Lists the codes of the text now in the upper pane and shows the window.
   */
  public final void refresh() {
    StringBuilder list = new StringBuilder();
    String text = input.getText();

    for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
      int c = text.codePointAt(i);
      String name = Character.getName(c);

      list.append(Character.isWhitespace(c) ? " " : new String(Character.toChars(c)));
      list.append("  U+").append(AppContext.padLeft(Integer.toHexString(c).toUpperCase(), 4, "0"));
      list.append("  ").append(c).append("  ").append((name == null) ? "" : name).append('\n');
    }
    codes.setText(list.toString());
    setVisible(true);
  }

  public final void insertUpdate(DocumentEvent e) {
    refresh();
  }

  public final void removeUpdate(DocumentEvent e) {
    refresh();
  }

  public final void changedUpdate(DocumentEvent e) {
  }
}
