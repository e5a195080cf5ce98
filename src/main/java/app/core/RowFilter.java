package app.core;

/**
 * TableDef under another name: accept is isCellEditable.
 */
public interface RowFilter extends TableDef {
  boolean accept(DataTableModel model, int row, int col);

  default boolean isCellEditable(DataTableModel model, int row, int col) {
    return accept(model, row, col);
  }
}
