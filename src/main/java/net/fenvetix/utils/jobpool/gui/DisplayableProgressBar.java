/*
 * Indeterminate progress bar that reports itself as displayable even when it has no native peer.
 */
package net.fenvetix.utils.jobpool.gui;

import javax.swing.JProgressBar;

public class DisplayableProgressBar extends JProgressBar {

    public DisplayableProgressBar () {
        super();
        setIndeterminate (true);
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }
}
