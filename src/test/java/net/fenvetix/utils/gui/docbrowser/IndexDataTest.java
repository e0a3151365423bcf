/*
 * Writes small index XML files into a temporary folder and loads them with IndexData. The tests
 * check the page tree built from nested page elements, the lookups from id to URL and from URL
 * back to node, and the error flag for a missing file and a later reload. They also check how
 * pages with no usable URL are left out, and that a lookup on the Swing event thread during a load
 * on another thread returns instead of blocking. Most tests call loadIndexInBackground on the test
 * thread and check results as soon as it returns.
 */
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each tree node carries a PageInfo as its user object; the cast fails the test if it does
     * not.
     */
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
        // The folder URL is the document root against which the index name and the file attributes
        // are resolved.
        IndexData index = new IndexData(folder.toURI().toURL(), "index.xml");
        index.loadIndexInBackground();
        assertFalse(index.hasErrors());

        // Top-level page elements become children of the root in document order, and a nested page
        // becomes a child of its parent.
        DefaultMutableTreeNode root = index.getTreeRoot();
        assertEquals(2, root.getChildCount());
        DefaultMutableTreeNode intro = (DefaultMutableTreeNode)root.getChildAt(0);
        assertEquals("Intro", name(intro));
        assertEquals("Details", name((DefaultMutableTreeNode)intro.getChildAt(0)));
        assertEquals("More", name((DefaultMutableTreeNode)root.getChildAt(1)));

        // A file attribute is resolved against the document root. getNodeByUrl maps the resulting
        // URL back to the very node instance in the tree.
        URL details = index.getUrlById("details");
        assertTrue(details.toString().endsWith("/details.html"));
        assertSame(intro.getChildAt(0), index.getNodeByUrl(details));
        // A url attribute is taken as it stands, not resolved against the root.
        assertEquals(new URL("https://example.org/more"), index.getUrlById("more"));
        assertNull(index.getUrlById("absent"));
    }

    @Test
    public void missingIndexFileSetsErrors() throws Exception {
        IndexData index = new IndexData(tmp.getRoot().toURI().toURL(), "missing.xml");
        index.loadIndexInBackground();
        assertTrue(index.hasErrors());
        // A failed load still leaves a root node, only without children.
        assertEquals(0, index.getTreeRoot().getChildCount());
        // once the file is there, a new load has no errors
        write("missing.xml", "<index><page file='a.html' name='A'/></index>");
        // The same IndexData instance reloads, and the error flag from the earlier attempt is
        // reset.
        index.loadIndexInBackground();
        assertFalse(index.hasErrors());
        assertEquals(1, index.getTreeRoot().getChildCount());
    }

    @Test
    public void pagesWithoutAUsableUrlKeepTheTreeShape() throws Exception {
        // a heading without url or file, and with no document root a file that is no URL
        File indexFile = write("index.xml", "<index>"
                + "<page name='Heading'><page url='https://example.org/a' name='A'/></page>"
                + "<page file='relative.html' name='Relative'/>"
                + "<page url='https://example.org/b' name='B'/>"
                + "</index>");
        // No document root is given, so the index is named by a full URI string and relative file
        // attributes cannot resolve.
        IndexData index = new IndexData(null, indexFile.toURI().toString());
        index.loadIndexInBackground();
        // The loading flag is off again once the call returns.
        assertFalse(index.isLoadingIndex());
        DefaultMutableTreeNode root = index.getTreeRoot();
        // Heading has no URL and is dropped while its child A moves up to root level. Relative
        // cannot resolve and is dropped, so only A and B remain.
        assertEquals(2, root.getChildCount());
        assertEquals("A", name((DefaultMutableTreeNode)root.getChildAt(0)));
        assertEquals("B", name((DefaultMutableTreeNode)root.getChildAt(1)));
    }

    @Test
    public void lookupOnTheEventThreadDuringALoadElsewhereDoesNotWait() throws Exception {
        write("index.xml", "<index><page file='a.html' name='A' id='a'/></index>");
        final IndexData index = new IndexData(tmp.getRoot().toURI().toURL(), "index.xml");
        // Holds the one lookup result; polling it with a timeout keeps the test from hanging if
        // the lookup blocks.
        final BlockingQueue<String> looked = new ArrayBlockingQueue<String>(1);
        // Keeps a handle on the event thread so the test thread can interrupt it if the lookup
        // hangs.
        final Thread[] eventThread = new Thread[1];
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                eventThread[0] = Thread.currentThread();
                // the loader below waits for this thread to swap in its tree
                while (!index.isLoadingIndex()) {
                    Thread.yield();
                }
                // String.valueOf turns a null URL into "null", which is needed because
                // ArrayBlockingQueue.add rejects null.
                looked.add(String.valueOf(index.getUrlById("a")));
            }
        });
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                index.loadIndexInBackground();
            }
        });
        loader.start();
        String lookedUp = looked.poll(10, TimeUnit.SECONDS);
        // No result after ten seconds means the lookup blocked the event thread.
        if (lookedUp == null) {
            // frees the event thread for the other tests
            eventThread[0].interrupt();
        }
        // During a load the lookup answers null at once rather than waiting for the new tree.
        assertEquals("null", lookedUp);
        // With the event thread free again the loader can swap in its tree and return.
        loader.join(10000);
        assertFalse(index.isLoadingIndex());
        // After the load ends the same lookup finds the page.
        assertTrue(index.getUrlById("a").toString().endsWith("/a.html"));
    }

    /**
     * Writes UTF-8 text into the temporary folder and returns the file, so tests can pass either
     * its name or its URI.
     */
    private File write(String fileName, String text) throws Exception {
        File file = new File(tmp.getRoot(), fileName);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
