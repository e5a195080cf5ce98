/*
 * Lays out three label and field rows in a grid, with Ok and Cancel centred on a row beneath them.
 * Ok first checks the name and the length of the code locally, and only then passes the code, name
 * and e-mail to LicenseManager.checkRegistration. An empty message from that call means acceptance
 * and closes the dialog; any other message is shown and the dialog stays open for another try.
 * ready is worked out in the constructor, and start does not consult it.
 */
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
 * Modal dialog where the user enters the registration code with the name and e-mail address it
 * was issued for. LicenseManager.checkRegistration checks the code against the licence records;
 * an accepted code registers the record or lengthens its trial, and closes the dialog.
 */
public final class RegistrationDialog extends DataDialog implements ActionListener {
  /**
   * Public and written only once, as the constructor's last step.
   */
  public boolean ready;
  private JTextField nameField = new JTextField(30);
  private JTextField emailField = new JTextField(30);
  private JTextField codeField = new JTextField(30);
  private IconButton okButton;
  private IconButton cancelButton;
  private AppContext messages = AppContext.instance;

  public RegistrationDialog(Frame owner) {
    super(owner, AppContext.instance.translate("Registration"), true);

    JPanel glue = new JPanel(new GridBagLayout());
    GridBagConstraints gridBag = new GridBagConstraints();
    AppContext.setDefaults(gridBag);
    gridBag.insets = new Insets(5, 15, 5, 15);
    gridBag.anchor = GridBagConstraints.WEST;
    String[] labels = {"Name:", "E-mail:", "Registration code:"};
    JTextField[] fields = {nameField, emailField, codeField};
    // Labels and fields are paired by index, and pair i goes on grid row i, label in column 0 and
    // field in column 1.
    for (int i = 0; i < fields.length; i++) {
      gridBag.gridy = i;
      gridBag.gridx = 0;
      glue.add(new JLabel(messages.translate(labels[i])), gridBag);
      gridBag.gridx = 1;
      glue.add(fields[i], gridBag);
    }

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    panel.add(okButton);
    panel.add(cancelButton);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // The button row goes below the last field and spans both columns. Its CENTER anchor is set
    // only after the field rows are added, so they keep their WEST anchor.
    gridBag.gridy = fields.length;
    gridBag.gridx = 0;
    gridBag.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.anchor = GridBagConstraints.CENTER;
    glue.add(panel, gridBag);

    getContentPane().add("Center", glue);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(owner);
    // without a licence record there is nothing a code could register
    ready = AppConfig.instance.licenseManager.store.getRecords().size() > 0;
  }

  public void start() {
    // The dialog is modal, so this call blocks until actionPerformed hides it.
    setVisible(true);
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      setVisible(false);
      return;
    }
    try {
      String name = nameField.getText().trim();
      String code = codeField.getText().trim();
      Object message;
      if (name.length() == 0) {
        message = messages.translate("Please enter your name.");
      } else if (code.length() <= 3) {
        message = LicenseManager.invalidCodeMessage();
      } else {
        // The trimmed name is passed in both of the first two name arguments. The e-mail is
        // trimmed but is not checked for being empty.
        message = AppConfig.instance.licenseManager.checkRegistration(code, name, name, emailField.getText().trim()).message;
      }
      // A null message is not equal to "", so it is shown like an error text.
      if ("".equals(message)) {
        AppContext.showMessage(getTitle(), messages.translate("The registration code has been accepted."), this);
        setVisible(false);
      } else {
        AppContext.showMessage(getTitle(), message, this);
      }
    } catch (Exception ex) {
      // After an error is shown, the dialog stays open.
      messages.showError(ex, this);
    }
  }
}
