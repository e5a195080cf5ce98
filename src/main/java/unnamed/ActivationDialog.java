package unnamed;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Modal dialog with the codes the user sends for activation: the computer's name, its code
 * (LicenseManager.getPrefix) and the serial number (LicenseManager.getSerial), in fields that can
 * be selected and copied. "Registration code..." goes on to the RegistrationDialog.
 */
public final class ActivationDialog extends DataDialog implements ActionListener {
  public boolean ready;
  private Frame owner;
  private boolean next;
  private IconButton registerButton;
  private IconButton closeButton;
  private AppContext messages = AppContext.instance;

  public ActivationDialog(Frame owner) {
    super(owner, AppContext.instance.translate("Activation"), true);
    this.owner = owner;

    JPanel glue = new JPanel(new GridBagLayout());
    GridBagConstraints gridBag = new GridBagConstraints();
    AppContext.setDefaults(gridBag);
    gridBag.insets = new Insets(5, 15, 5, 15);
    gridBag.anchor = GridBagConstraints.WEST;
    String[] labels = {"Computer:", "Computer code:", "Serial number:"};
    String[] values = {AppContext.getComputerName(), LicenseManager.getPrefix(), LicenseManager.getSerial()};
    for (int i = 0; i < values.length; i++) {
      JTextField field = new JTextField(values[i], 30);
      field.setEditable(false);
      gridBag.gridy = i;
      gridBag.gridx = 0;
      glue.add(new JLabel(messages.translate(labels[i])), gridBag);
      gridBag.gridx = 1;
      glue.add(field, gridBag);
    }

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    registerButton = new IconButton(messages.translate("Registration code..."), AppContext.getOkIcon());
    closeButton = new IconButton(messages.translate("Close"), AppContext.getCancelIcon());
    panel.add(registerButton);
    panel.add(closeButton);
    registerButton.addActionListener(this);
    closeButton.addActionListener(this);
    gridBag.gridy = values.length;
    gridBag.gridx = 0;
    gridBag.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.anchor = GridBagConstraints.CENTER;
    glue.add(panel, gridBag);

    getContentPane().add("Center", glue);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(owner);
    ready = true;
  }

  /**
   * Shows the codes; then, if asked, the RegistrationDialog.
   */
  public void start() {
    setVisible(true);
    if (next) {
      RegistrationDialog dialog = new RegistrationDialog(owner);
      if (dialog.ready) {
        dialog.start();
      }
    }
  }

  public final void actionPerformed(ActionEvent e) {
    next = (e.getSource() == registerButton);
    setVisible(false);
  }
}
