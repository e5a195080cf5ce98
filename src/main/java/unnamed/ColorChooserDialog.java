package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.core.AppContext;
import app.core.DataDialog;

/**
 * The colour list of a highlight colour button: a palette of background (highlighter) or
 * foreground (text) colours, and "Other color..." for any colour. The chosen colour becomes the
 * target button's colour; the next click on that button applies it.
 */
public final class ColorChooserDialog extends DataDialog implements ActionListener {
  private static final String[] BACKGROUND_COLORS = {
    "#ffdcb8", "#ffff80", "#c0ffc0", "#c0e0ff", "#ffc0e0", "#e0c0ff", "#d0d0d0", "#ffffff"};
  private static final String[] FOREGROUND_COLORS = {
    "#ff0000", "#0000ff", "#008000", "#800080", "#ff8000", "#804000", "#808080", "#000000"};

  private ColorButton anchor;
  private ColorButton target;
  private JButton otherButton;

  /**
   * owner is the pane or dialog that asks; the dialog opens below anchor, or over target when
   * anchor is null. foreground picks the text palette instead of the highlighter one.
   */
  public ColorChooserDialog(Object owner, ColorButton anchor, ColorButton target, boolean foreground) {
    super(JOptionPane.getFrameForComponent(target),
        AppContext.instance.translate(foreground ? "Foreground color" : "Background color"), true);
    this.anchor = anchor;
    this.target = target;

    String[] colors = foreground ? FOREGROUND_COLORS : BACKGROUND_COLORS;
    JPanel palette = new JPanel(new GridLayout(2, colors.length / 2, 4, 4));
    palette.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    for (int i = 0; i < colors.length; i++) {
      JButton swatch = new JButton();
      swatch.setBackground(AppContext.parseColor(colors[i]));
      swatch.setPreferredSize(new Dimension(24, 24));
      swatch.setFocusable(false);
      swatch.addActionListener(this);
      palette.add(swatch);
    }
    otherButton = new JButton(AppContext.instance.translate("Other color..."));
    otherButton.addActionListener(this);
    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bottom.add(otherButton);

    getContentPane().add(palette, BorderLayout.CENTER);
    getContentPane().add(bottom, BorderLayout.SOUTH);
    pack();
    AppContext.register(this);
  }

  /**
   * Shows the dialog and waits until a colour is chosen or the dialog is closed.
   */
  public final void open() {
    if (anchor != null && anchor.isShowing()) {
      setLocation(anchor.getLocationOnScreen().x, anchor.getLocationOnScreen().y + anchor.getHeight());
    }
    else {
      setLocationRelativeTo(target);
    }
    setVisible(true);
  }

  public final void actionPerformed(ActionEvent e) {
    Color chosen = ((Component) e.getSource()).getBackground();

    if (e.getSource() == otherButton) {
      chosen = JColorChooser.showDialog(this, getTitle(), target.color);
      if (chosen == null) return;
    }
    target.color = chosen;
    target.repaint();
    dispose();
  }
}
