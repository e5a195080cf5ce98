/*
 * Offers to queue a module for download when a row of the module table is double-clicked with the
 * left button. It finds the tree node under the selected row and shows an "Installed" note if the
 * module is already present. It stops if the download table already holds a row for the same short
 * name that is not in error. Otherwise it builds an HTML confirmation that shows the size and
 * licence text. If the user confirms, it appends a row to the manager's download table and marks
 * that row waiting.
 */
package unnamed;

import app.core.AppContext;
import app.core.ModuleTable;
import app.core.ModuleTreeModel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ModuleDoubleClickListener extends MouseAdapter {
  private ModuleManager manager;
  public ModuleDoubleClickListener(ModuleManager manager) {
    this.manager = manager;
  }

  /**
   * Presses are ignored; the click count is read on release instead.
   */
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
    int button = e.getButton();
    int clickCount = e.getClickCount();
    // Only the second release of a left-button double-click acts; a single click, or a third click
    // with a count of 3, does nothing.
    if (button == MouseEvent.BUTTON1 && clickCount == 2) {
      try {
        ModuleTable table = (ModuleTable)e.getSource();
        int selectedRow = table.getSelectedRow();
        // The selected row index is mapped back to its tree node through the table's model; a
        // label node has no module and falls through the null check below.
        ModuleTreeNode node = (ModuleTreeNode)((ModuleTreeModel)table.getModel()).nodeAt(selectedRow);
        ModuleListEntry module = node.module;
        if (module != null) {
          if (module.isInstalled()) {
            // An installed module still goes on to the download offer after this message, so it
            // can be fetched again.
            AppContext.showMessage(module.shortName, module.shortName + ":\n\n" + AppContext.instance.translate("Installed"), this.manager);
          }
          // check status
          for (int i=0; i<this.manager.downloadTable.data.size(); i++) {
            // Rows are matched on their TYPE column, which holds the module short name; a matching
            // row whose STATUS is anything but ERROR means the module is already queued, so no
            // second row is added.
            String type = this.manager.downloadTable.data.getString(i, "TYPE");
            if (module.shortName.equals(type)) {
              String status = this.manager.downloadTable.data.getString(i, "STATUS");
              if (!"ERROR".equals(status)) return;
            }
          }
          String message = AppContext.instance.translate("Download")+":\n\n";
          if (!AppContext.isEmpty(module.downloadSize))
            message += "(" + AppContext.instance.translate("Size") + ": " + module.downloadSize + ")\n\n";
          message += module.shortName;
          String licences = module.description;
          // HTML line breaks and paragraph ends in the description become newlines and
          // non-breaking spaces become spaces before the whole message is converted by toHtml.
          licences = AppContext.replace(licences, "<br>", "\n");
          licences = AppContext.replace(licences, "<br/>", "\n");
          licences = AppContext.replace(licences, "<br />", "\n");
          licences = AppContext.replace(licences, "&nbsp;", " ");
          licences = AppContext.replace(licences, "<p>", "");
          licences = AppContext.replace(licences, "</p>", "\n");
          message += "\n\n"+AppContext.instance.translate("License information:")+"\n" + licences;
          message = AppContext.toHtml(message);
          int answer = this.manager.app.confirm(AppContext.instance.translate("Download"), message, this.manager);
          // An answer of 0 is taken as confirmation.
          if (answer == 0) {
            if (module.isInstalled()) {
              ModuleInfo moduleInfo = this.manager.settings.getInstalledModule(module.shortName);
              moduleInfo.reconnect();
            }
            // The new row keeps the module, its node and the source table so later steps can look
            // them up by column name.
            int row = this.manager.downloadTable.data.addRow();
            this.manager.downloadTable.data.put(module.shortName, row, "TYPE");
            this.manager.downloadTable.data.put(module, row, "MODULE");
            this.manager.downloadTable.data.put(node, row, "NODE");
            this.manager.downloadTable.data.put(table, row, "TREETABLE");
            this.manager.markWaiting(row);
            this.manager.downloadTable.fireTableDataChanged();
            this.manager.dirty = true;
          }
        }
      } catch (Exception ex) {
        // Any failure, such as a source that is not a ModuleTable or a row with no node, is shown
        // as an error rather than escaping the event handler.
        this.manager.app.showError(ex, this.manager);
      }
    }
  }
}
