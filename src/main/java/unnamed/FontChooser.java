/*
 * Shows a modal dialog for choosing a text style's font and colour. It offers three
 * single-selection lists (installed font families, translated style names and fixed sizes), a
 * colour button and a preview. Each list change and each colour choice repaints the preview
 * through updatePreview, which reads the same getters the caller uses. Ok sets confirmed and hides
 * the dialog, and Cancel only hides it. Because the dialog is modal, showDialog returns only after
 * either button, and the caller then reads isConfirmed and the getters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Font and colour of one text style: family, style and size lists, a colour button and a preview
 * of the given text (a plain sample when it is null). Modal; showDialog returns once the user
 * closes it, and isConfirmed tells whether Ok was pressed.
 */
public final class FontChooser extends DataDialog implements ActionListener, ListSelectionListener {
  /**
   * The order matches Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3), so a list index is the
   * style constant itself: the constructor selects by font.getStyle() and getFontStyle returns the
   * index.
   */
  private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};
  /**
   * These are the only sizes offered; a font of another size, such as 15, starts out selected at
   * 12.
   */
  private static final Integer[] SIZES = {
    new Integer(8), new Integer(9), new Integer(10), new Integer(11), new Integer(12), new Integer(13),
    new Integer(14), new Integer(16), new Integer(18), new Integer(20), new Integer(22), new Integer(24),
    new Integer(28), new Integer(32), new Integer(36), new Integer(48)};

  private JList familyList;
  private JList styleList;
  private JList sizeList;
  private JButton colorButton;
  private JTextArea preview;
  private IconButton okButton;
  private IconButton cancelButton;
  private Color fontColor;
  /**
   * Keeps the given font's family for getFontName when that family is not among the installed
   * ones, so the list has no selection.
   */
  private String family;
  /**
   * Stays false unless Ok is pressed; Cancel and closing the window both leave it false.
   */
  private boolean confirmed = false;

  public FontChooser(Font font, Color color, String previewText) {
    super(AppConfig.mainWindow, AppContext.instance.translate("Font and color"), true);
    AppContext messages = AppContext.instance;
    fontColor = (color == null) ? Color.BLACK : color;
    family = font.getFamily();

    String[] styles = new String[STYLES.length];
    // Only the shown names are translated; the indices, and so the style constants, stay the same.
    for (int i = 0; i < styles.length; i++) styles[i] = messages.translate(STYLES[i]);
    familyList = createList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    styleList = createList(styles);
    sizeList = createList(SIZES);
    // This leaves no selection when the family is not installed, and getFontName then falls back
    // to the family field.
    familyList.setSelectedValue(font.getFamily(), true);
    styleList.setSelectedIndex(font.getStyle());
    sizeList.setSelectedValue(new Integer(font.getSize()), true);
    // getFontSize casts the selected value, so a size must be selected; this picks 12 when the
    // font's size is not in SIZES.
    if (sizeList.getSelectedIndex() < 0) sizeList.setSelectedValue(new Integer(12), true);

    JPanel lists = new JPanel(new BorderLayout(6, 0));
    JScrollPane familyScroll = new JScrollPane(familyList);
    familyScroll.setPreferredSize(new Dimension(220, 160));
    JPanel styleAndSize = new JPanel(new GridLayout(1, 2, 6, 0));
    styleAndSize.add(new JScrollPane(styleList));
    styleAndSize.add(new JScrollPane(sizeList));
    lists.add(familyScroll, BorderLayout.CENTER);
    lists.add(styleAndSize, BorderLayout.EAST);

    colorButton = new JButton(messages.translate("Color..."));
    colorButton.addActionListener(this);
    preview = new JTextArea((previewText == null) ? "AaBbCc 123  In the beginning was the Word" : previewText, 3, 30);
    preview.setLineWrap(true);
    preview.setWrapStyleWord(true);
    JScrollPane previewScroll = new JScrollPane(preview);
    previewScroll.setBorder(BorderFactory.createTitledBorder(messages.translate("Preview")));
    previewScroll.setPreferredSize(new Dimension(400, 110));

    JPanel middle = new JPanel(new BorderLayout(0, 6));
    JPanel colorRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    colorRow.add(colorButton);
    middle.add(colorRow, BorderLayout.NORTH);
    middle.add(previewScroll, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttons.add(okButton);
    buttons.add(cancelButton);

    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    content.add(lists, BorderLayout.NORTH);
    content.add(middle, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(content);
    // Shows the starting selections, because valueChanged ignores the selections made while
    // preview was still null.
    updatePreview();
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  private JList createList(Object[] items) {
    JList list = new JList(items);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // All three lists report to valueChanged, which redraws the preview.
    list.addListSelectionListener(this);
    return list;
  }

  private void updatePreview() {
    preview.setFont(new Font(getFontName(), getFontStyle(), getFontSize()));
    preview.setForeground(fontColor);
  }

  public final void showDialog() {
    setVisible(true);
  }

  public final boolean isConfirmed() {
    return confirmed;
  }

  public final String getFontName() {
    // A family missing from the list stays the font's own.
    return (familyList.getSelectedIndex() < 0) ? family : (String) familyList.getSelectedValue();
  }

  public final int getFontStyle() {
    // An empty style selection counts as plain (index 0).
    return Math.max(styleList.getSelectedIndex(), 0);
  }

  public final int getFontSize() {
    return ((Integer) sizeList.getSelectedValue()).intValue();
  }

  public final Color getFontColor() {
    return fontColor;
  }

  /**
   * The first words of Genesis in Hebrew, with vowel points.
   */
  public static String getHebrewSampleText() {
    return "\u05D1\u05B0\u05BC\u05E8\u05B5\u05D0\u05E9\u05B4\u05C1\u05D9\u05EA \u05D1\u05B8\u05BC\u05E8\u05B8\u05D0 "
        + "\u05D0\u05B1\u05DC\u05B9\u05D4\u05B4\u05D9\u05DD";
  }

  /**
   * The first words of John in Latin transliteration of the Greek.
   */
  public static String getGreekTransliterationSampleText() {
    return "En arch\u0113 \u0113n ho logos, kai ho logos \u0113n pros ton theon";
  }

  /**
   * Skips the redraw while no size is selected, because getFontSize needs one.
   */
  public final void valueChanged(ListSelectionEvent e) {
    // The lists are filled before the preview exists.
    if (preview != null && sizeList.getSelectedIndex() >= 0) updatePreview();
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == colorButton) {
      // JColorChooser returns null when its dialog is cancelled, and the old colour is kept.
      Color chosen = JColorChooser.showDialog(this, AppContext.instance.translate("Color"), fontColor);
      if (chosen != null) fontColor = chosen;
      updatePreview();
    }
    if (e.getSource() == okButton) {
      confirmed = true;
      // Hiding ends the modal setVisible in showDialog; the dialog is not disposed, so the getters
      // still read its lists.
      setVisible(false);
    }
    if (e.getSource() == cancelButton) setVisible(false);
  }
}
