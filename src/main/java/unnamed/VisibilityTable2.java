/*
 * Table used by the visibility dialog with an always-empty popup menu; the constructor ignores its
 * dialog, editable and popupEnabled arguments.
 */
package unnamed;

import javax.swing.JPopupMenu;

import app.core.CellFormatter;
import app.core.DataTableModel;

final class VisibilityTable2 extends CellFormatter {
VisibilityTable2(VisibilityDialog visibilityDialog, DataTableModel tableModel, boolean editable,
		boolean popupEnabled) {
	super(tableModel, true, false);
}

@Override
public final JPopupMenu createPopupMenu() {
       JPopupMenu pm = new JPopupMenu();
       return pm;
}
}
