package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Options > General settings > "Commonly used font size": the size of the fonts of menus, labels,
 * buttons and the other controls. Ok applies it to every open window and keeps it in the setting
 * GENERAL_FONT_SIZE, which the start and a look and feel switch apply again (applyStoredFontSize).
 */
public final class GeneralFontSizeDialog extends DataDialog implements ActionListener {
  private JSpinner sizeSpinner;
  private IconButton okButton;
  private IconButton cancelButton;

  public GeneralFontSizeDialog() {
    super(AppConfig.mainWindow, AppContext.instance.translate("Commonly used font size"), true);
    AppContext messages = AppContext.instance;
    int size = AppContext.parseIntOr(AppConfig.instance.prefs.getValue("GENERAL_FONT_SIZE"), UIManager.getFont("Label.font").getSize());

    sizeSpinner = new JSpinner(new SpinnerNumberModel(size, 8, 36, 1));
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
    row.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    row.add(new JLabel(messages.translate("Commonly used font size") + ":"));
    row.add(sizeSpinner);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().add(row, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * Sets every font of the look and feel's defaults to the size and redraws the open windows.
   */
  public static void applyFontSize(int size) {
    ArrayList keys = new ArrayList(UIManager.getDefaults().keySet());

    for (int i = 0; i < keys.size(); i++) {
      Object value = UIManager.get(keys.get(i));

      if (value instanceof FontUIResource) {
        UIManager.put(keys.get(i), new FontUIResource(((Font) value).deriveFont((float) size)));
      }
    }
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) SwingUtilities.updateComponentTreeUI(windows[i]);
  }

  /**
   * Applies the size kept in GENERAL_FONT_SIZE, when one is kept.
   */
  public static void applyStoredFontSize() {
    int size = AppContext.parseIntOr(AppConfig.instance.prefs.getValue("GENERAL_FONT_SIZE"), 0);

    if (size > 0) applyFontSize(size);
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      int size = ((Integer) sizeSpinner.getValue()).intValue();

      AppConfig.instance.prefs.setValue("GENERAL_FONT_SIZE", "" + size);
      setVisible(false);
      applyFontSize(size);
    }
    if (e.getSource() == cancelButton) setVisible(false);
  }
}
