/*
 * Opens a 600 by 500 window holding a VennDiagram built from default VennParameters, with the
 * setup run on the Swing event thread.
 */
package net.fenvetix.utils.gui.twovenn;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class VennStarter {
    
    public void test() {
        
        JFrame f = new JFrame();
        
        VennDiagram venn = new VennDiagram(new VennParameters());
        
        f.setTitle("Venn Diagram Creator");
        f.add(venn);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(600,500);
        f.setVisible(true);
    }

    public static void main(String[] args) {
        final VennStarter tester = new VennStarter();

        try {
            // invokeAndWait blocks until test finishes; its failures, or an interrupt while
            // waiting, reach the catch below and are only printed.
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    tester.test();
                }
            });
        } catch (Exception ex) {
            System.err.println("Exception " + ex + " caught by main(): " + ex.getMessage());
        }
    }    
    
}
