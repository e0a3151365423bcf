/*
 * Checks that the job tree form from JobPool adds its own popup mouse listener to the tree only
 * when asked to. Only listeners whose class is nested in JobPoolForm are counted.
 */
package net.fenvetix.utils.jobpool.gui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Test;

import net.fenvetix.utils.jobpool.JobPool;

public class JobPoolFormTest {

    private static int popupListeners(JobPoolForm form) {
        // Reaches the JTree by assuming the form's first child is a scroll pane that views it.
        JTree tree = (JTree)((JScrollPane)form.getComponent(0)).getViewport().getView();
        int count = 0;
        for (MouseListener l : tree.getMouseListeners())
            if (l.getClass().getEnclosingClass() == JobPoolForm.class)
                count++;
        return count;
    }

    @Test
    public void popupMenuListenerFollowsTheFlag() {
        JobPool pool = new JobPool();
        assertEquals(0, popupListeners(pool.getNewJobTreeForm(false)));
        assertEquals(1, popupListeners(pool.getNewJobTreeForm(true)));
        pool.dispose();
    }
}
