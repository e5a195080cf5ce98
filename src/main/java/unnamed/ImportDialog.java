package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Tools > Import: installs a module into the module folder. A module file (.bbl, .dic, .cmt,
 * .ref) is copied there; any other file is read as a module source (UTF-8 text in the format of
 * the sample modules) and built into a module of the chosen type with ModuleBuilder, with the
 * Strong's numbers, morphological tags and footnotes of a Bible when ticked. The module is loaded
 * at the next start.
 */
public class ImportDialog extends DataDialog implements ActionListener {
  private static final String[] EXTENSIONS = {".bbl", ".dic", ".cmt", ".ref"};
  private static final String[] TYPES = {"Bible", "Dictionary", "Commentary", "Cross references"};

  protected AppContext messages = AppContext.instance;
  private JTextField fileField = new JTextField(30);
  private JButton browseButton;
  private JComboBox typeCombo = new JComboBox();
  private JCheckBox strongBox;
  private JCheckBox morphBox;
  private JCheckBox footnoteBox;
  private IconButton importButton;
  private IconButton closeButton;

  public ImportDialog() {
    this(AppContext.instance.translate("Import"));
  }

  protected ImportDialog(String title) {
    super(AppConfig.mainWindow, title, true);
    for (int i = 0; i < TYPES.length; i++) typeCombo.addItem(messages.translate(TYPES[i]));
    browseButton = new JButton(messages.translate("Browse..."));
    strongBox = new JCheckBox(messages.translate("Strong's numbers"), true);
    morphBox = new JCheckBox(messages.translate("Morphological tags"), true);
    footnoteBox = new JCheckBox(messages.translate("Footnotes"), true);
    importButton = new IconButton(messages.translate("Import"), AppContext.getOkIcon());
    closeButton = new IconButton(messages.translate("Close"), AppContext.getCancelIcon());
    browseButton.addActionListener(this);
    importButton.addActionListener(this);
    closeButton.addActionListener(this);

    JPanel form = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    AppContext.setDefaults(c);
    c.insets = new Insets(4, 4, 4, 4);
    c.anchor = GridBagConstraints.WEST;
    c.gridy = 0;
    form.add(new JLabel(messages.translate("File") + ":"), c);
    form.add(fileField, c);
    form.add(browseButton, c);
    c.gridy = 1;
    form.add(new JLabel(messages.translate("Module type") + ":"), c);
    form.add(typeCombo, c);
    c.gridy = 2;
    c.gridx = 1;
    c.gridwidth = 2;
    JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    options.add(strongBox);
    options.add(morphBox);
    options.add(footnoteBox);
    form.add(options, c);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    buttons.add(importButton);
    buttons.add(closeButton);
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * Writes the module source read from the chosen file: here a plain copy.
   */
  protected void writeSource(File from, File to) throws IOException {
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  private void importFile(File source) throws Exception {
    File installDir = new File(AppConfig.getInstallPath());
    String name = source.getName();
    String extension = (name.lastIndexOf('.') < 0) ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();

    installDir.mkdirs();
    for (int i = 0; i < EXTENSIONS.length; i++) {
      if (EXTENSIONS[i].equals(extension)) {
        Files.copy(source.toPath(), new File(installDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return;
      }
    }
    // The source is built in the temp folder of the module folder, so the chosen file's folder may
    // be read-only; the module is then moved beside the others.
    File work = new File(installDir, "temp");
    work.mkdirs();
    File text = new File(work, AppContext.baseName(name) + ".txt");
    writeSource(source, text);

    int type = typeCombo.getSelectedIndex() + 1;
    boolean built = build(type, text.getPath());
    File module = new File(AppContext.baseName(text.getPath()) + EXTENSIONS[type - 1]);

    text.delete();
    if (!built || !module.exists()) throw new IOException(messages.translate("The module could not be built."));
    Files.move(module.toPath(), new File(installDir, module.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    work.delete();
  }

  /**
   * Runs ModuleBuilder on a source; the source type is the module type, as for the sample modules.
   */
  private boolean build(int type, String path) throws Exception {
    // ModuleBuilder sits in the default package, which no named package can import.
    Class builderClass = Class.forName("ModuleBuilder");
    Object builder = builderClass.getConstructor().newInstance();

    builderClass.getField("logger").set(builder, builder);
    if (type == 1) {
      builderClass.getField("strongFlag").set(builder, strongBox.isSelected() ? "Y" : "");
      builderClass.getField("morphCodes").set(builder, morphBox.isSelected() ? "Y" : "");
      builderClass.getField("footnoteCodes").set(builder, footnoteBox.isSelected() ? "Y" : "");
    }
    Method buildDatabase = builderClass.getMethod("buildDatabase", int.class, String.class, int.class, String.class, HashMap.class);
    return ((Boolean) buildDatabase.invoke(builder, new Integer(type), path, new Integer(type), "UTF-8", new HashMap())).booleanValue();
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      JFileChooser chooser = new JFileChooser(fileField.getText());
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) fileField.setText(chooser.getSelectedFile().getPath());
    }
    if (e.getSource() == closeButton) setVisible(false);
    if (e.getSource() != importButton) return;

    File source = new File(fileField.getText().trim());
    if (!source.isFile()) {
      messages.showError(messages.translate("The file does not exist."), this);
      return;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      importFile(source);
      AppContext.showMessage(getTitle(), messages.translate("The module is installed. It is available after the program is restarted."), this);
    }
    catch (Exception ex) {
      messages.showError(ex, this);
    }
    finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }
}
