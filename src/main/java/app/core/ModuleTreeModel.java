package app.core;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of a ModuleTable: its rows are the rows the tree shows now (expanded nodes open),
 * its columns those of the AbstractTreeTableModel.
 */
public class ModuleTreeModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener, Runnable {
  private AbstractTreeTableModel model;
  private JTree tree;

  public ModuleTreeModel(AbstractTreeTableModel model, JTree tree) {
    this.model = model;
    this.tree = tree;
    tree.addTreeExpansionListener(this);
    model.addTreeModelListener(this);
  }

  /**
   * The node shown in the row.
   */
  public Object nodeAt(int row) {
    return tree.getPathForRow(row).getLastPathComponent();
  }

  public int getRowCount() {
    return tree.getRowCount();
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(nodeAt(row), column);
  }

  // The tree updates its rows in its own listeners, so the table is told once they have run.
  public void run() {
    fireTableDataChanged();
  }

  public void treeExpanded(TreeExpansionEvent e) {
    SwingUtilities.invokeLater(this);
  }

  public void treeCollapsed(TreeExpansionEvent e) {
    SwingUtilities.invokeLater(this);
  }

  public void treeNodesChanged(TreeModelEvent e) {
    SwingUtilities.invokeLater(this);
  }

  public void treeNodesInserted(TreeModelEvent e) {
    SwingUtilities.invokeLater(this);
  }

  public void treeNodesRemoved(TreeModelEvent e) {
    SwingUtilities.invokeLater(this);
  }

  public void treeStructureChanged(TreeModelEvent e) {
    SwingUtilities.invokeLater(this);
  }
}
