package net.fenvetix.utils.gui.docbrowser;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the index tree of a SimpleDocBrowser: a page shows its name and, when it has one, its
 * icon; other nodes render as default tree cells.
 */
public class HelpTreeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The super call sets selection colours, the default text and the default icon. A page
		// overrides only its text and, when present, its icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object obj = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)value).getUserObject() : null;
		if (obj instanceof PageInfo) {
			PageInfo page = (PageInfo)obj;
			setText(page.getName());
			// A page without an icon keeps the default leaf or folder icon chosen by super.
			if (page.getIcon() != null) {
				setIcon(page.getIcon());
			}
		}
		return this;
	}
}
