/*
 * Renders job tree nodes with the default tree cell look. For a Job user object it replaces the
 * text with the job's name and state and sets a tooltip that also holds any reported progress. For
 * a running job it copies the default rendering onto a separate label and returns a panel with
 * that label and a progress bar. One instance is reconfigured for every row.
 */
package net.fenvetix.utils.jobpool.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.fenvetix.utils.jobpool.Job;
import net.fenvetix.utils.jobpool.JobState;

/**
 * Renders the nodes of a JobPool's job tree. A job shows its name and state and, while it runs, a
 * progress bar; other nodes render as default tree cells.
 */
public class JobTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Cell shown for a running job: a label beside a progress bar.
     */
    private final JPanel runningPanel = new JPanel(new BorderLayout(5, 0));
    private final JLabel runningLabel = new JLabel();
    private final DisplayableProgressBar progressBar = new DisplayableProgressBar();

    public JobTreeCellRenderer() {
        runningPanel.setOpaque(false);
        runningPanel.add(runningLabel, BorderLayout.WEST);
        runningPanel.add(progressBar, BorderLayout.CENTER);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The renderer is reused for every row, so this clears the tooltip first; otherwise a
        // non-job node would keep the tooltip of the last job drawn.
        setToolTipText(null);
        final Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : null;
        if (!(userObject instanceof Job))
            return this;
        final Job j = (Job)userObject;
        final JobState state = j.getState();
        setText(j.getName() + " [" + state + "]");
        final int progress = j.getProgress();
        // A progress of -1 means none was reported and is left out. For example, the tooltip reads
        // "Load: RUNNING, 40%" against "Load: READY".
        final String tip = j.getName() + ": " + state + (progress < 0 ? "" : ", " + progress + "%");
        setToolTipText(tip);
        if (state != JobState.RUNNING)
            return this;
        // The panel is returned instead of this renderer, so its label takes over the text, icon,
        // font and selection colour the default rendering just set.
        runningLabel.setText(getText());
        runningLabel.setIcon(getIcon());
        runningLabel.setFont(getFont());
        runningLabel.setForeground(getForeground());
        // With no reported progress the bar is indeterminate, and the value is clamped so that -1
        // never reaches it.
        progressBar.setIndeterminate(progress < 0);
        progressBar.setValue(Math.max(progress, 0));
        runningPanel.setToolTipText(tip);
        return runningPanel;
    }
}
