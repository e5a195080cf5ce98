package app.core;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of a CellFormatter table; subclasses keep the formatter and let it style each cell
 * (CellFormatter.styleCell).
 */
public class BaseTableCellRenderer extends DefaultTableCellRenderer {
  public BaseTableCellRenderer(CellFormatter formatter) {
    super();
  }
}
