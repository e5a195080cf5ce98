package app.core;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * Tree table: a table whose rows are the rows of a tree over an AbstractTreeTableModel. The column
 * of class StatusIcon is drawn as the tree; a press left of a node's label opens or closes it.
 */
public class ModuleTable extends JTable {
  private TreeColumn tree;

  public ModuleTable(AbstractTreeTableModel model) {
    tree = new TreeColumn(model);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setRowHeight(getRowHeight());
    setModel(new ModuleTreeModel(model, tree));
    setDefaultRenderer(StatusIcon.class, tree);
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    int column = columnAtPoint(e.getPoint());
    int row = rowAtPoint(e.getPoint());

    if (e.getID() == MouseEvent.MOUSE_PRESSED && row != -1 && column != -1
        && getColumnClass(column) == StatusIcon.class) {
      Rectangle label = tree.getRowBounds(row);

      if (label != null && e.getX() - getCellRect(row, column, true).x < label.x) {
        if (tree.isExpanded(row)) {
          tree.collapseRow(row);
        }
        else {
          tree.expandRow(row);
        }
      }
    }
    super.processMouseEvent(e);
  }

  /**
   * The tree, drawn one row per cell: it spans the table's height and is shifted up to the row.
   */
  private class TreeColumn extends JTree implements TableCellRenderer {
    private int visibleRow;

    TreeColumn(AbstractTreeTableModel model) {
      super(model);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
      super.setBounds(x, 0, w, ModuleTable.this.getHeight());
    }

    @Override
    public void paint(Graphics g) {
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      visibleRow = row;
      return this;
    }
  }
}
