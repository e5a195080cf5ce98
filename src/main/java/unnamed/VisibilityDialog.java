package unnamed;

import java.awt.BorderLayout;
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

/**
 * Modal dialog for editing one visibility flag per module. Changes are applied only when OK is
 * pressed.
 */
public final class VisibilityDialog extends DataDialog implements TableDef, ActionListener {

private IconButton okButton;
private IconButton cancelButton;

private DataTableModel tableModel;
private CellFormatter table;
private AppContext translator;
private AppConfig app;

public VisibilityDialog() {
   super(AppConfig.mainWindow, AppContext.instance.translate("Visibility of databases"), true);

   translator = AppContext.instance;
   app = AppConfig.instance;

   Container contentPane = getContentPane();
   tableModel = new DataTableModel();
   table = new VisibilityTable2(this, tableModel, true, false);
   table.setSortingEnabled(true);
   table.setRowSelectionAllowed(true);

   // add scroll pane
   JScrollPane scrollPane = new JScrollPane(table);

   // set up the data table model
try {
// A failed load is reported, but construction goes on with the columns and rows below.
tableModel.load( null );
}
catch(Exception ex) {
       translator.logError( ex );
}
   // build columns
   tableModel.columns.addColumn(translator.translate("Visible"), "VISIBLE", Boolean.class, 2, 7);
   // The column keys "VISIBLE" and "DATABASE" are the names used by isCellEditable and actionPerformed.
   // Renaming one means changing every use.
   tableModel.columns.addColumn(translator.translate("Database"), "DATABASE", String.class, 12, 20);

   // enable access to the data
   tableModel.fireTableChanged(null);
   // Marked ready only after the columns exist.
   tableModel.ready = true;
   // setup table layout
   table.configureColumns(true);

   // set row height
   table.applyRowHeight(15);
   table.model.setFilter(this);


   // assign cell renderer and editors used (e.g. booleans -> checkbox's)
   table.setDefaultRenderer(Boolean.class, table.booleanRenderer);
   table.setDefaultEditor(Boolean.class, table.booleanEditor);
   // create each row
   for (int i = 0; i < app.visibilities.size(); i++) {
	   // Row i is built from modules.get(i) and visibilities.get(i). This requires modules to have
	   // at least as many entries as visibilities, each an ExtendedModule and in the same order.
	   ExtendedModule module = (ExtendedModule) app.bibleModules.get(i);
	   String dbName = module.getName();
	   Boolean visible = (Boolean) app.visibilities.get(i);
	   tableModel.columns.addRow();
	   tableModel.columns.setValue(visible, i, "VISIBLE");
	   tableModel.columns.setValue(dbName, i, "DATABASE");
   }

   // build button panel
   JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
   okButton = new IconButton( translator.translate("Ok"), AppContext.getOkIcon());
   buttonPanel.add(okButton);
   cancelButton = new IconButton( translator.translate("Cancel"), AppContext.getCancelIcon());
   buttonPanel.add(cancelButton);
   // set equal size for buttons
   int w = okButton.getPreferredSize().width;
   if (w < cancelButton.getPreferredSize().width)
	  w = cancelButton.getPreferredSize().width;
   Dimension btnSize = new Dimension(w, okButton.getPreferredSize().height);
   okButton.setPreferredSize(btnSize);
   okButton.setMaximumSize(btnSize);
   okButton.setMinimumSize(btnSize);
   cancelButton.setPreferredSize(btnSize);
   cancelButton.setMaximumSize(btnSize);
   cancelButton.setMinimumSize(btnSize);

   // create layout constraits object
   GridBagConstraints c = new GridBagConstraints();

   // surround ALL in a big fat sunken panel
   JPanel fatPanel = new JPanel(new GridBagLayout());
   AppContext.resetConstraints(c);
   c.gridy = 1;
   c.gridx = 1;
   c.weightx = 1.0;
   c.weighty = 1.0;
   c.insets = new Insets(15, 15, 0, 15);
   c.fill = GridBagConstraints.BOTH;
   fatPanel.add(scrollPane, c);
   // add button panel in the next row
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.WEST;
   // Row 10 only has to be below the scroll pane's row 1. REMAINDER spans from column 0 across the
   // scroll pane's column 1, and the final anchor is CENTER.
   c.gridy = 10;
   c.gridx = 0;
   c.weighty = 0.0;
   c.anchor = GridBagConstraints.CENTER;
   c.insets = new Insets(15, 20, 5, 20);
   c.gridwidth = GridBagConstraints.REMAINDER;
   c.fill = GridBagConstraints.HORIZONTAL;
   fatPanel.add(buttonPanel, c);
   // reset layout
   c.fill = GridBagConstraints.NONE;
   c.gridwidth = 1;
   c.anchor = GridBagConstraints.WEST;

   // attach event listeners to each button
   okButton.addActionListener( this );
   cancelButton.addActionListener( this );

   // add fat panel to window
   contentPane.add(BorderLayout.CENTER, fatPanel);

   // resize the dialog
   pack();

   // register the ESCAPE key to quit
   AppContext.register(this);

   // center on parent
   setLocationRelativeTo( AppConfig.mainWindow );

}

// decides per column whether a cell of the databases table is accepted
public final boolean isCellEditable(DataTableModel model, int row, int col)
{
// filter only for the modules/databases table
String key = model.columns.getKey(col);
// Cells of any other model pass unfiltered.
if ((table==null) || (model!=table.model)) return true;

// Keys are compared ignoring case. VISIBLE cells are accepted, DATABASE cells are rejected, and
// any other column is accepted.
if (key.equalsIgnoreCase("VISIBLE")) return true;
else if (key.equalsIgnoreCase("DATABASE")) return false;
else return true;
}

public final void actionPerformed(ActionEvent e)
{
try
     {
 // if the "Ok" button is clicked
   if (e.getSource()==okButton)
       {
       // Writes every module's flag back by row index, matching the order used when the rows were
       // built. refreshAll runs only after all flags are set.
       for (int i = 0; i < app.visibilities.size(); i++)   {
                      ExtendedModule module = (ExtendedModule) app.bibleModules.get(i);
                      String dbName = module.getName();
                      Boolean visible = tableModel.columns.getBoolean(i, "VISIBLE");
                      app.setModuleVisible(dbName, visible.booleanValue());
       }


       // refresh GUI
              AppConfig.mainWindow.actionHandlers.focusManager.refreshAll();
                      // hide
              setVisible(false);
              }

   // if the "Cancel" button is clicked
   if (e.getSource()==cancelButton)
   {
       // hide
    setVisible(false);
}

}
catch (Exception ex)
     {
     translator.logError( ex );
}
}
}
