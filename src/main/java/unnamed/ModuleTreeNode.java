/*
 * A tree node for the module table: a node that holds a module is a leaf row, and a node without
 * one is a labelled group. Children are replaced as a whole array, and each replacement fires a
 * structure event on the owning model with the path from the root to this node.
 */
package unnamed;

import app.core.AppContext;

public final class ModuleTreeNode {
  ModuleListEntry module;
  private String label;
  String indent;
  private ModuleTreeNode parent;
  private ModuleTreeNode[] children;
  private ModuleTreeTableModel model;

  protected ModuleTreeNode(ModuleTreeTableModel model, String label) {
    this(model, null, null);
    this.label = label;
  }

  protected ModuleTreeNode(ModuleTreeTableModel model, ModuleTreeNode parent, ModuleListEntry module) {
    this.model = model;
    this.indent = "                  ";
    this.parent= parent;
    this.module = module;
  }

  public String toString() {
    if (this.module == null) return this.label;
    if (this.module.isInstalled()) return AppContext.instance.translate("Installed");
    // Modules that are not installed show blank padding in the status column.
    return this.indent;
  }
  protected ModuleTreeNode[] getChildren() {
    return this.children;
  }
  /**
   * Builds the path from root to node by recursion: depth counts the nodes passed, the array is
   * sized once the null parent is reached, and each node fills its slot on the way back; for a
   * node two levels below the root, the array has length 3 with the root at index 0.
   */
  private ModuleTreeNode[] collectAncestors(ModuleTreeNode node, int depth) {
    ModuleTreeNode[] list;
    if (node == null) {
      if (depth == 0) return null;
      list = new ModuleTreeNode[depth];
    } else {
      depth++;
      list = collectAncestors(node.parent, depth);
      list[list.length - depth] = node;
    }
    return list;
  }
  protected void setChildren(ModuleTreeNode[] newChildren, boolean stop) {
    this.children = newChildren;
    ModuleTreeNode[] path = collectAncestors(this, 0);
    this.model.fireTreeStructureChanged(this.model, path, null, null);
  }
}
