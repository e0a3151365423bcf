package net.fenvetix.utils.gui.docbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String name(DefaultMutableTreeNode node) {
        return ((PageInfo)node.getUserObject()).getName();
    }

    @Test
    public void loadsTheIndexTreeAndItsLookups() throws Exception {
        File folder = tmp.getRoot();
        Files.write(new File(folder, "index.xml").toPath(), ("<index>"
                + "<page file='intro.html' name='Intro' id='intro'>"
                + "<page file='details.html' name='Details' id='details'/>"
                + "</page>"
                + "<page url='https://example.org/more' name='More' id='more'/>"
                + "</index>").getBytes(StandardCharsets.UTF_8));
        IndexData index = new IndexData(folder.toURI().toURL(), "index.xml");
        index.loadIndexInBackground();
        assertFalse(index.hasErrors());

        DefaultMutableTreeNode root = index.getTreeRoot();
        assertEquals(2, root.getChildCount());
        DefaultMutableTreeNode intro = (DefaultMutableTreeNode)root.getChildAt(0);
        assertEquals("Intro", name(intro));
        assertEquals("Details", name((DefaultMutableTreeNode)intro.getChildAt(0)));
        assertEquals("More", name((DefaultMutableTreeNode)root.getChildAt(1)));

        URL details = index.getUrlById("details");
        assertTrue(details.toString().endsWith("/details.html"));
        assertSame(intro.getChildAt(0), index.getNodeByUrl(details));
        assertEquals(new URL("https://example.org/more"), index.getUrlById("more"));
        assertNull(index.getUrlById("absent"));
    }

    @Test
    public void missingIndexFileSetsErrors() throws Exception {
        IndexData index = new IndexData(tmp.getRoot().toURI().toURL(), "missing.xml");
        index.loadIndexInBackground();
        assertTrue(index.hasErrors());
        assertEquals(0, index.getTreeRoot().getChildCount());
    }
}
