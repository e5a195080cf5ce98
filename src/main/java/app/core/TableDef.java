package app.core;

/**
 * Decides which cells of a DataTableModel may be edited (see DataTableModel.setFilter).
 */
public interface TableDef {
  boolean isCellEditable(DataTableModel model, int row, int col);
}
