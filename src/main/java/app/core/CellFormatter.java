package app.core;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * Table over a DataTableModel: column widths from the DataTable (in characters), row height,
 * sorting, an optional pop-up menu, and renderers that show a null cell as nullText.
 */
public class CellFormatter extends JTable {
  public String nullText = "";
  public DataTableModel model;
  public TableCellRenderer booleanRenderer;
  public TableCellEditor booleanEditor;
  private boolean editable;

  /**
   * editable false makes every cell read-only; popupEnabled gives the table the menu of
   * createPopupMenu.
   */
  public CellFormatter(DataTableModel model, boolean editable, boolean popupEnabled) {
    super(model);
    this.model = model;
    this.editable = editable;
    booleanRenderer = getDefaultRenderer(Boolean.class);
    booleanEditor = getDefaultEditor(Boolean.class);
    setDefaultRenderer(Object.class, new ObjectRenderer(this));
    setDefaultRenderer(String.class, new StringRenderer(this));
    if (popupEnabled) {
      setComponentPopupMenu(createPopupMenu());
    }
  }

  public JPopupMenu createPopupMenu() {
    return null;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return editable && super.isCellEditable(row, column);
  }

  /**
   * fit true: the columns share out the table's width; false: they keep their widths. Then the
   * widths of the DataTable are applied.
   */
  public void configureColumns(boolean fit) {
    setAutoResizeMode(fit ? AUTO_RESIZE_SUBSEQUENT_COLUMNS : AUTO_RESIZE_OFF);
    applyColumnWidths();
  }

  /**
   * Each column gets the width its DataTable column gives, in characters of the table's font.
   */
  public void applyColumnWidths() {
    int charWidth = getFontMetrics(getFont()).charWidth('n');

    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      TableColumn column = getColumnModel().getColumn(i);
      Integer width = model.columns.getColumnWidth(column.getModelIndex());

      if (width != null) {
        column.setPreferredWidth(width.intValue() * charWidth);
      }
    }
  }

  public void applyRowHeight(int height) {
    setRowHeight(height);
  }

  /**
   * Clicking a column header sorts by that column while enabled.
   */
  public void setSortingEnabled(boolean enabled) {
    setRowSorter(enabled ? new TableRowSorter(getModel()) : null);
  }

  /**
   * Styles a rendered cell after the renderer has set it up; the base table keeps the renderer's
   * look.
   */
  public void styleCell(Component cell, JTable table, Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {
  }
}
