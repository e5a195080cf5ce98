package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import app.core.AppContext;

/**
 * The tree of the books of the Bible and their chapters on the "Bible" tab of a Bible panel.
 * Choosing a chapter shows it in the panel from its first verse.
 */
public final class BookTree extends JTree implements TreeSelectionListener
{
	private BiblePanel panel;

	public BookTree(DefaultTreeModel model, BiblePanel panel)
	{
		super(model);
		this.panel = panel;
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
			{
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				Object data = ((DefaultMutableTreeNode)value).getUserObject();

				if (data instanceof BookNode)
				{
					BookNode node = (BookNode)data;

					if (expanded && node.openIcon != null)
					{
						setIcon(node.openIcon);
					}
					else if (node.icon != null)
					{
						setIcon(node.icon);
					}
				}
				return this;
			}
		});
		addTreeSelectionListener(this);
	}

	public final void valueChanged(TreeSelectionEvent event)
	{
		if (getSelectionPath() == null)
		{
			return;
		}
		Object data = ((DefaultMutableTreeNode)getSelectionPath().getLastPathComponent()).getUserObject();

		// Only chapter nodes lead somewhere; the root and the books just open and close.
		if (data instanceof BookNode && ((BookNode)data).chapter > 0)
		{
			try
			{
				BookNode node = (BookNode)data;
				panel.navigateTo(node.book, node.chapter, 1, null, null);
			}
			catch (Exception exception)
			{
				AppContext.logError(exception);
			}
		}
	}
}
