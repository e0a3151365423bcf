package net.fenvetix.utils.gui.twovenn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.fenvetix.utils.general.Disposeable;

/**
 * Panel that acts as canvas for Venn diagram. This handles only image drawing, without any 
 * additional component for user intervention.
 *
 */
public class VennPanel extends JPanel implements Disposeable {
    
    /**
     * {@link Object synch object} for syncing jobs
     */
    private final Object lock = new Object();
    
    /**
     * Old Venn drawing data that is used for redrawing
     */
    private VennDrawData oldDrawData = null;
    
    /**
     * Parameters for drawing, maybe null if none specified by user
     */
    private VennParameters params = null;
    

    /**
     * Constructor without parameters
     */
    public VennPanel() {
        // Builds the layout only; no parameters are set, so paint falls back to the plain panel
        // until setParameters is called.
        initComponents();
    }

    /**
     * Constructor with parameters
     * @param newParams Parameters to be used for drawing
     */
    public VennPanel(VennParameters newParams) {
        this();
        // Calling this after this() means the layout is already in place when parametersUpdated
        // schedules the first repaint.
        setParameters(newParams);
    }

    @Override
    public void dispose() {
        // Unregisters from the parameters so they no longer hold a reference to this panel;
        // calling dispose twice is harmless because params is then null.
        if (params != null) {
            params.removeParameterChangedListener(this);
            params = null;
        }
    }
    
    /**
     * Sets parameters to the Venn Panel, replacing any earlier ones
     * @param newParams Parameters
     */
    public final void setParameters(VennParameters newParams) {
        System.out.println("DEBUG: setting Venn params");
        
        // Removing the old listener and adding the new one happen under the same lock that paint
        // uses, so paint never sees a half-swapped state.
        synchronized (lock) {
            if (params != null) {
                params.removeParameterChangedListener(this);
            }
            
            params = newParams;
            if (params != null) {
                params.addParameterChangedListener(this);
            }
        }
        
        // Runs outside the lock; it takes the lock again itself to clear the cached draw data
        // before scheduling the repaint.
        parametersUpdated();
    }
    
    /**
     * This method is called after the parameter has been updated. Repaints Venn panel and resets
     * old draw data
     */
    public final void parametersUpdated() {
        synchronized (lock) {
            // Clearing the cache makes the next paint recalculate layout from the changed
            // parameters even if the panel size has not changed.
            oldDrawData = null;
        }
        // This can be called from any thread that changes a parameter, so the repaint is handed to
        // the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });
    }
    
    /**
     * Returns currently associated {@link VennParameters parameters}
     * @return Current parameters
     */
    public final VennParameters getParameters() {
        return params;
    }
    
    @Override
    public void paint(Graphics g) {
        VennDrawData dData = null;
        VennParameters curParams = null;
        synchronized (lock) {
            dData = oldDrawData;
            curParams = params;
            // The cached data is reused only while the canvas size matches, so resizing the panel
            // recalculates the layout. For example, going from 400x300 to 401x300 triggers a
            // recalculation.
            if (dData == null || 
                dData.canvasSizeX != getSize().width ||
                dData.canvasSizeY != getSize().height)  {
                
                // With no parameters there is nothing to draw, so only the default panel painting
                // is done.
                if (curParams == null) {
                    super.paint(g);
                    return;
                }
                
                // recalculate
                dData = VennCreator.calculateVennDrawData(curParams, getWidth(), getHeight());
                oldDrawData = dData;
            }
        }
        // This repeats the null check outside the lock in case calculateVennDrawData returned
        // null, or the parameters were removed while cached draw data remained.
        if (dData == null || curParams == null) {
            super.paint(g);
            return;
        }
        Graphics2D g2d = (Graphics2D)g;
        // The parameters taken under the lock are used, so a concurrent setParameters or dispose
        // cannot leave them null here.
        g2d.setBackground(curParams.getCanvasColorBG());
        g2d.setColor(curParams.getCanvasColorBG());
        // The whole panel is filled first so that any area the image does not cover still shows
        // the canvas color.
        g2d.fillRect(0, 0, getSize().width, getSize().height);
        g2d.drawImage(VennCreator.createVennImage(curParams, dData, true), 0, 0, this);
    }
    
    private void initComponents() {
        this.setBackground(new java.awt.Color(255, 255, 255));
        this.setForeground(java.awt.Color.black);
        // 26x26 is the smallest size the layout may shrink the panel to.
        this.setMinimumSize(new java.awt.Dimension(26, 26));
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        
        // The gaps give a preferred size of 400x300 and let the panel grow to Short.MAX_VALUE in
        // each direction.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

}
