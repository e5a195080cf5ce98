/*
 * A table cell renderer that shows value.toString(), or the formatter's nullText when the value is
 * null. After the base renderer prepares the component, the same CellFormatter styles that
 * component for the cell.
 */
package app.core;

import java.awt.Component;

import javax.swing.JTable;

public final class ObjectRenderer extends BaseTableCellRenderer {
  private CellFormatter formatter = null;

  public ObjectRenderer(CellFormatter formatter) {
    super(formatter);
    this.formatter = formatter;
  }

  @Override
  public final String toString() {
    return "MyObjectRenderer";
  }

  @Override
  public final void setValue(Object value) {
    // A null cell shows formatter.nullText instead of throwing.
    setText((value == null) ? formatter.nullText : value.toString());
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    Component leaf = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Runs after the base call, on the component that call returned.
    formatter.styleCell(leaf, table, value, isSelected, hasFocus, row, column);
    return leaf;
  }
}
