package app.core;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the DataTable columns: its columns (label, class) and rows. The rows are shown
 * once ready is set; a TableDef, if set, decides which cells may be edited.
 */
public class DataTableModel extends AbstractTableModel {
  public DataTable columns = new DataTable();
  public boolean ready;
  private TableDef filter;

  /**
   * Starts over with an empty table, which the caller then fills. Every caller passes a null
   * context: the rows come from the caller, not from a database.
   */
  public void load(Context context) {
    columns = new DataTable();
    ready = false;
  }

  public void setFilter(TableDef filter) {
    this.filter = filter;
  }

  public int getRowCount() {
    return ready ? columns.getRowCount() : 0;
  }

  public int getColumnCount() {
    return columns.getColumnCount();
  }

  public String getColumnName(int col) {
    return columns.getColumnName(col);
  }

  public Class getColumnClass(int col) {
    return columns.getColumnClass(col);
  }

  public Object getValueAt(int row, int col) {
    return columns.getValue(row, col);
  }

  /**
   * Callers add rows to columns directly, without an event, so after an edit the whole table is
   * announced as changed (a row sorter would refuse an update of a row it does not know).
   */
  public void setValueAt(Object value, int row, int col) {
    columns.setValue(value, row, columns.getKey(col));
    fireTableDataChanged();
  }

  /**
   * Without a filter every cell may be edited.
   */
  public boolean isCellEditable(int row, int col) {
    return filter == null || filter.isCellEditable(this, row, col);
  }
}
