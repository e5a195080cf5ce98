/*
 * Modal dialog that lets the user turn each dictionary database on or off. The constructor builds
 * a two-column table with one row per entry of the application's dictChecked list, holding that
 * entry's flag and the name of the dictionary at the same position, and lays it out above Ok and
 * Cancel buttons. The dialog is its own table filter and button listener. Ok writes each row's
 * flag back through setDictionaryVisible, refreshes the dictionary tabs and hides the dialog,
 * while Cancel only hides it.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.core.AppContext;
import app.core.CellFormatter;
import app.core.DataDialog;
import app.core.DataTableModel;
import app.core.IconButton;
import app.core.TableDef;

final public class DatabaseVisibilityDialog extends DataDialog implements TableDef, ActionListener {
  private IconButton okButton;
  private IconButton cancelButton;

  private DataTableModel visibilityModel;
  private CellFormatter visibilityTable;

  private AppContext messages = AppContext.instance;
  private AppConfig app = AppConfig.instance;

  public DatabaseVisibilityDialog() {
    super(AppConfig.mainWindow, AppContext.instance.translate("Visibility of databases"), true);

    Container contentPane = getContentPane();
    JPanel panel;

    // Setup model
    visibilityModel = new DataTableModel();

    // Create table with visibility model as the table's model
    visibilityTable = new VisibilityTable(this, visibilityModel, true, false);

    visibilityTable.configureColumns(true);

    // Setup table's visual properties
    visibilityTable.setRowSelectionAllowed(true);

    JScrollPane scrollPane = new JScrollPane(visibilityTable);

    // Set model context
    try {
      // Loading happens before any column is defined. A failure here is only logged, so the dialog
      // is still built with the columns and rows added below.
      visibilityModel.load(null);
    }
    catch (Exception ex) {
      messages.logError(ex);
    }

    // Construct columns
    visibilityModel.columns.addColumn(messages.translate("Visible"), "VISIBLE", Boolean.class, new Integer(2), new Integer(7));
    visibilityModel.columns.addColumn(messages.translate("Database"), "DATABASE", String.class, new Integer(12), new Integer(20));

    // Initialize model
    visibilityModel.fireTableChanged(null);

    visibilityModel.ready = true;

    visibilityTable.applyColumnWidths();
    visibilityTable.applyRowHeight(15);
    // Registering the dialog as the filter sends this model's editability questions to
    // isCellEditable.
    visibilityTable.model.setFilter(this);

    // Renderer/editors
    visibilityTable.setDefaultRenderer(Boolean.class, visibilityTable.booleanRenderer);
    visibilityTable.setDefaultEditor(Boolean.class, visibilityTable.booleanEditor);

    // Populate
    String name;
    Boolean visible;

    // Row i holds entry i of dictChecked and dictionary i, and the Ok handler reads back by the
    // same index. Both lists must therefore stay aligned, and dictionaries must have at least as
    // many entries as dictChecked.
    for (int i = 0; i < app.dictChecked.size(); i++) {
      Dictionary dict = (Dictionary) app.dictionaries.get(i);
      name = dict.getName();
      visible = (Boolean) app.dictChecked.get(i);

      visibilityModel.columns.addRow();
      visibilityModel.columns.setValue(visible, i, "VISIBLE");
      visibilityModel.columns.setValue(name, i, "DATABASE");
    }

    // Create buttons
    panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    panel.add(okButton);

    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    panel.add(cancelButton);

    // Synchronize button sizes
    int bwidth = okButton.getPreferredSize().width;

    // Both buttons get the wider preferred width. With Ok at 60 and Cancel at 80 pixels, each is
    // fixed at 80 wide and at Ok's height.
    if (bwidth < cancelButton.getPreferredSize().width) {
      bwidth = cancelButton.getPreferredSize().width;
    }

    Dimension dim = new Dimension(bwidth, okButton.getPreferredSize().height);

    okButton.setPreferredSize(dim);
    okButton.setMaximumSize(dim);
    okButton.setMinimumSize(dim);

    cancelButton.setPreferredSize(dim);
    cancelButton.setMaximumSize(dim);
    cancelButton.setMinimumSize(dim);

    // Create glue panel
    GridBagConstraints gridBag = new GridBagConstraints();
    JPanel glue = new JPanel(new GridBagLayout());

    // Define defaults
    AppContext.setDefaults(gridBag);

    int line = 1;

    // Display scrollpane
    gridBag.gridy = line;
    gridBag.gridx = 1;
    gridBag.weightx = 1;
    gridBag.weighty = 1;
    gridBag.insets = new Insets(15, 15, 0, 15);
    gridBag.fill = GridBagConstraints.BOTH;
    glue.add(scrollPane, gridBag);

    // Display buttons at bottom of dialog
    gridBag.fill = GridBagConstraints.NONE;
    gridBag.anchor = GridBagConstraints.WEST;
    // Row 10 only places the button panel below row 1, since the empty rows between take no space.
    // Weighty 0 leaves all extra height to the table.
    gridBag.gridy = 10;
    gridBag.gridx = 0;
    gridBag.weighty = 0;
    gridBag.anchor = GridBagConstraints.CENTER;
    gridBag.insets = new Insets(15, 20, 5, 20);
    gridBag.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.fill = GridBagConstraints.HORIZONTAL;
    glue.add(panel, gridBag);

    gridBag.fill = GridBagConstraints.NONE;
    gridBag.gridwidth = 1;
    gridBag.anchor = GridBagConstraints.WEST;

    // Wire the components
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // Construct the dialog box
    contentPane.add("Center", glue);

    // Pack and register
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * For this dialog's model, only the DATABASE column is read-only; VISIBLE, any other column and
   * any other model are editable. Keys are compared ignoring case.
   */
  public final boolean isCellEditable(DataTableModel table, int row, int col) {
    String colName = table.columns.getKey(col);

    // Only the visibility column is editable
    if ((visibilityTable != null) && (table == visibilityTable.model)) {
      if (colName.equalsIgnoreCase("VISIBLE")) {
        return true;
      }
      else
      if (colName.equalsIgnoreCase("DATABASE")) {
        return false;
      }
      else {
        return true;
      }
    }

    return true;
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        Boolean visibility;
        String name;

        // Retrieve new visibility settings
        for (int i = 0; i < app.dictChecked.size(); i++) {
          Dictionary dict = (Dictionary) app.dictionaries.get(i);
          name = dict.getName();

          // The flag comes from row i, which the constructor filled from dictionary i, while the
          // name comes from the dictionaries list as it is now.
          visibility = visibilityModel.columns.getBoolean(i, "VISIBLE");

          // Set visiblity
          app.setDictionaryVisible(name, visibility.booleanValue());
        }

        // Refresh dictionary tabs
        AppConfig.mainWindow.actionHandlers.dictionaryPanel.syncTabSelection();
        // The dialog is hidden only after every flag is written and the tabs are synchronized. An
        // exception on the way is logged and leaves it open.
        setVisible(false);
      }
      if (e.getSource() == cancelButton) {
        setVisible(false);
      }
    }
    catch (Exception ex) {
      messages.logError(ex);
    }
  }
}
