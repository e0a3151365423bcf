package net.fenvetix.utils.jobpool.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.fenvetix.utils.general.Disposeable;

/**
 * Listener that attaches itself to a JTree and forces periodical UI updates while the considered subtree
 * is expanded and has children. Changed events are simply ignored.
 *
 */
public class JobTreeRepainter implements Disposeable, TreeExpansionListener, TreeWillExpandListener, TreeModelListener {

    /**
     * Tree that is being managed by the listener
     */
    private final JTree tree;
    private final ActionListener performer;
    private final Timer timer;
    /**
     * Path to the subtree whose UI progress is displayed
     */
    private final TreePath consideredSubtree;
    /**
     * Minimum number of visible rows required for repaints
     */
    private final int minVisibleRowsForUpdate;

    private final class Performer implements ActionListener {

        public final void actionPerformed(ActionEvent e) {
            // Skips repaints when the tree shows fewer rows than the configured minimum.
            if (tree.getRowCount() < minVisibleRowsForUpdate) return;
            tree.repaint();
        }
    }

    /**
     * Creates a new listener for a certain node in a tree.
     * There shall only be one repainter listener per tree and consideredSubtree combination (because of checks)
     * @param tree Node's tree (and node must be in the tree)
     * @param consideredSubtree Nodes whose UI update is being printed periodically.
     * @param millis milliseconds of delay between repaints
     * @param minVisibleRows minimum number of rows that must be visible to force repaints.
     * @throws ClassCastException if the tree's model is not a DefaultTreeModel
     */
    public JobTreeRepainter (JTree tree, MutableTreeNode consideredSubtree, int millis, int minVisibleRows) {
        this.tree = tree;
        this.performer = new Performer();
        // A Swing Timer, so the repaint runs on the event dispatch thread.
        this.timer = new Timer (millis, performer);
        // Throws ClassCastException unless the model is a DefaultTreeModel; the path is fixed
        // here, so moving the node later leaves it stale.
        this.consideredSubtree = new TreePath (((DefaultTreeModel)tree.getModel()).getPathToRoot (consideredSubtree));
        // Registers with the model as it is now; a model set on the tree later is not tracked and
        // dispose would remove this from the wrong model.
        tree.getModel().addTreeModelListener(this);
        this.tree.addTreeWillExpandListener (this);
        this.tree.addTreeExpansionListener (this);
        minVisibleRowsForUpdate = minVisibleRows;

        // ensure updater's status
        maybeStop ();
        maybeRestart();
    }

    /**
     * Stops and disposes the timer, removes all listeners. Should not be used anymore
     */
    public void dispose () {
        // Removes every listener added in the constructor so the tree no longer refers to this
        // object.
        tree.getModel().removeTreeModelListener (this);
        tree.removeTreeWillExpandListener (this);
        tree.removeTreeExpansionListener (this);
        timer.stop ();
    }

    public void treeCollapsed (TreeExpansionEvent event) {
        maybeStop();
    }
    public void treeExpanded (TreeExpansionEvent event) {
        maybeRestart();
    }
    public void treeWillCollapse (TreeExpansionEvent event) throws ExpandVetoException {
    }
    public void treeWillExpand (TreeExpansionEvent event) throws ExpandVetoException {
    }

    /**
     * Repainter has nothing to do with changed nodes.
     * @param e
     */
    public void treeNodesChanged (TreeModelEvent e) {
    }

    /**
     * Starts repaints if needed
     * @param e
     */
    public void treeNodesInserted (TreeModelEvent e) {
        maybeRestart();
    }

    /**
     * Stops repaints if needed
     * @param e
     */
    public void treeNodesRemoved (TreeModelEvent e) {
        maybeStop();
    }

    /**
     * Ensures repainter state by stopping and then starting a timer.
     * @param e
     */
    public void treeStructureChanged (TreeModelEvent e) {
        // Stop then restart re-evaluates both conditions after an arbitrary structure change.
        maybeStop();
        maybeRestart();
    }

    /**
     * Stops updates and the timer
     */
    public void stop () {
        if (! timer.isRunning()) return;
        timer.stop ();
    }

    /**
     * Starts updates if old updater subnode now has children and subtree is expanded, while the
     * tree is displayable
     */
    public void maybeRestart () {
        if (timer.isRunning()) return;
        // Both the expansion and at least one child are required, and a tree taken out of its
        // window gets no repaints; restart also resets the initial delay.
        if (tree.isDisplayable() && tree.isExpanded (consideredSubtree) && ((TreeNode)consideredSubtree.getLastPathComponent()).getChildCount()>0)
            timer.restart();
    }

    /**
     * Ensures disposing if the repainter listener is GCed.
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    /**
     * Stops updates if the considered subtree is collapsed or has no children
     */
    private void maybeStop () {
        if (! timer.isRunning()) return;
        // Either condition alone is enough to stop, mirroring the two conditions maybeRestart
        // needs.
        if (tree.isCollapsed (consideredSubtree) || ((TreeNode)consideredSubtree.getLastPathComponent()).getChildCount()==0)
            timer.stop();
    }
}
