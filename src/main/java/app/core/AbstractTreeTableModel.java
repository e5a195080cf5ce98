package app.core;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model whose nodes are the rows of a table (ModuleTable): getValueAt gives the cell of a node
 * in a column. Subclasses give the children, the leaves and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeModel {
  protected Object root;
  private EventListenerList listeners = new EventListenerList();

  public AbstractTreeTableModel(Object root) {
    this.root = root;
  }

  public abstract int getColumnCount();

  public abstract String getColumnName(int column);

  public abstract Object getValueAt(Object node, int column);

  public Class getColumnClass(int column) {
    return Object.class;
  }

  public Object getRoot() {
    return root;
  }

  public int getIndexOfChild(Object parent, Object child) {
    for (int i = 0; i < getChildCount(parent); i++) {
      if (getChild(parent, i) == child) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The nodes are not edited through the tree.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(TreeModelListener.class, l);
  }

  /**
   * Tells the listeners that the subtree below the last node of path (root first) changed.
   */
  public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
    TreeModelListener[] list = (TreeModelListener[]) listeners.getListeners(TreeModelListener.class);

    for (int i = list.length - 1; i >= 0; i--) {
      list[i].treeStructureChanged(e);
    }
  }
}
