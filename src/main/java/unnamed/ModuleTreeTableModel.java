/*
 * Supplies the tree and the five columns of the module table: status, name, description, size and
 * modified. The structure comes from the children of each ModuleTreeNode, and any node carrying a
 * module counts as a leaf. Cell values are read from the node's module, and label nodes show empty
 * cells.
 */
package unnamed;

import app.core.AbstractTreeTableModel;
import app.core.AppContext;
import app.core.StatusIcon;
import java.util.Date;

public final class ModuleTreeTableModel extends AbstractTreeTableModel {
  /**
   * Headers are translated once, when the model is created.
   */
  private String[] columnNames = {
    AppContext.instance.translate("Status"),
    AppContext.instance.translate("Name"),
    AppContext.instance.translate("Description"),
    AppContext.instance.translate("Size"),
    AppContext.instance.translate("Modified")};
  /**
   * Must match columnNames index for index.
   */
  private Class[] columnClasses = {StatusIcon.class, String.class, String.class, String.class, Date.class};
  public ModuleTreeTableModel(byte b) {this();}
  public ModuleTreeTableModel() {
    super(null);
    // The root is an unlabelled group node.
    this.root = new ModuleTreeNode(this, "");
  }

  public int getChildCount(Object node) {
    Object[] children = childrenOf(node);
    // A node whose children were never set counts as having none.
    return (children == null ? 0 : children.length);
  }
  public Object getChild(Object node, int i) {
    return childrenOf(node)[i];
  }
  public boolean isLeaf(Object node) {
    ModuleTreeNode p = (ModuleTreeNode)node;
    if (p.module == null) {
      return false;
    }
    return true;
  }

  public int getColumnCount() {
    return columnNames.length;
  }
  public String getColumnName(int column) {
    return columnNames[column];
  }
  @Override
  public Class getColumnClass(int column) {
    return columnClasses[column];
  }
  public Object getValueAt(Object node, int column) {
    ModuleTreeNode p = (ModuleTreeNode)node;

    if (p.module == null) return null;
    try {
      switch (column) {
        // Uses the node's text, which is either the translated word "Installed" or blank padding.
        case 0: return p.toString();
        case 1: return p.module.shortName;
        case 2: return p.module.title;
        case 3: return p.module.downloadSize;
        // The modified column is always empty.
        case 4: return null;
      }
    } catch (SecurityException e) {
      return null;
    }
    return null;
  }

    private static Object[] childrenOf(Object node) {
      ModuleTreeNode p = (ModuleTreeNode)node;
      return p.getChildren();
    }
}
