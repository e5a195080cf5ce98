/*
 * Table for the visibility dialog. The constructor passes the model to the superclass with fixed
 * flags true and false, and its context menu is empty.
 */
package unnamed;

import javax.swing.JPopupMenu;

import app.core.CellFormatter;
import app.core.DataTableModel;

final class VisibilityTable extends CellFormatter {
  VisibilityTable(DatabaseVisibilityDialog owner, DataTableModel dataModel, boolean editable, boolean popupEnabled) {
    super(dataModel, true, false);
  }

  // *** Visual operations ***
  @Override
  public final JPopupMenu createPopupMenu() {
    JPopupMenu contextMenu = new JPopupMenu();

    return contextMenu;
  }
}
