/*
 * Fills a two-column table from AppConfig's parallel lists of cross-reference modules and their
 * flags, one row per module in list order, and edits it in a model that belongs to the dialog
 * alone. On Ok, each row's flag is written back by module name and the main Bible panel redraws
 * its text. The dialog is hidden after Ok or Cancel, unless applying the flags throws.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.core.AppContext;
import app.core.CellFormatter;
import app.core.DataDialog;
import app.core.DataTableModel;
import app.core.IconButton;
import app.core.TableDef;

/**
 * Modal dialog for the visibility of the cross-reference modules (Options ▸ Bible pane settings ▸
 * Visibility of cross reference databases), the twin of VisibilityDialog: one row per module, its
 * flag editable. Ok applies the flags and redraws the Bible text, Cancel drops them.
 */
public final class ReferenceDatabaseDialog extends DataDialog implements TableDef, ActionListener {
  private IconButton okButton;
  private IconButton cancelButton;
  private DataTableModel tableModel = new DataTableModel();
  private AppContext messages = AppContext.instance;
  private AppConfig app = AppConfig.instance;

  public ReferenceDatabaseDialog() {
    super(AppConfig.mainWindow, AppContext.instance.translate("Visibility of cross reference databases"), true);

    tableModel.load(null);
    tableModel.columns.addColumn(messages.translate("Visible"), "VISIBLE", Boolean.class, 2, 7);
    tableModel.columns.addColumn(messages.translate("Database"), "DATABASE", String.class, 12, 20);
    // referenceChecked is read at the same index as referenceModules, so its entries must line up
    // one-to-one with the module list.
    for (int i = 0; i < app.referenceModules.size(); i++) {
      tableModel.columns.addRow();
      tableModel.columns.setValue(app.referenceChecked.get(i), i, "VISIBLE");
      tableModel.columns.setValue(((CompressedModule) app.referenceModules.get(i)).getVersionName(), i, "DATABASE");
    }
    // Passing the dialog as the model's TableDef is what brings isCellEditable below into play.
    tableModel.setFilter(this);
    // ready is set only after every row is filled, and the single change event then makes the
    // table read the whole model.
    tableModel.ready = true;
    tableModel.fireTableChanged(null);

    CellFormatter table = new CellFormatter(tableModel, true, false);
    table.configureColumns(true);
    table.applyRowHeight(15);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    cancelButton = new IconButton(messages.translate("Cancel"), AppContext.getCancelIcon());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * Only the VISIBLE column can be edited.
   */
  public final boolean isCellEditable(DataTableModel model, int row, int col) {
    return "VISIBLE".equals(model.columns.getKey(col));
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        for (int i = 0; i < tableModel.columns.getRowCount(); i++) {
          // Flags are applied by the DATABASE name, not by row position, and every row is written,
          // changed or not.
          app.setReferenceVisible(tableModel.columns.getString(i, "DATABASE"), tableModel.columns.getBoolean(i, "VISIBLE").booleanValue());
        }
        BiblePanel panel = AppConfig.mainWindow.actionHandlers.biblePanel;
        // The flag is set before reloadText so that the reload can see it.
        panel.bibleText.forceRefresh = true;
        panel.reloadText();
      }
      // Reached for Cancel and for a completed Ok. An exception skips it, so the dialog stays open
      // after the error is logged.
      setVisible(false);
    }
    catch (Exception ex) {
      messages.logError(ex);
    }
  }
}
