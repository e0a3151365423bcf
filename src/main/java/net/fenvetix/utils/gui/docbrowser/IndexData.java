package net.fenvetix.utils.gui.docbrowser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Objects of this class hold data for a single index file loaded from a URL.
 * This is XML file containing organization of documentation in a tree format
 * along with some additional data. It being loaded doesn't imply that referenced <I>html</I>
 * files are loaded as well and only their URLs are available.
 */
public class IndexData {

  public static final String ENAME_PAGE = "page";
  public static final String ANAME_FILE = "file";
  public static final String ANAME_NAME = "name";
  public static final String ANAME_ID = "id";
  public static final String ANAME_URL = "url";

  /**
   * Root node of help tree
   */
  private final DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("root");
  /**
   * Tree model representing help structure.
   */
  private final DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot);

  /**
   * Maps page URLs to treeNodes for quick access.
   */
  private final HashMap<URL,  DefaultMutableTreeNode> urlToNodeMap = new HashMap<URL,  DefaultMutableTreeNode>();
  /**
   * Maps page ids to respective URLs for quick access
   */
  private final HashMap<String, URL> idToUrlMap = new HashMap<String, URL>();

  /**
   * Help root directory
   */
  private final URL docRoot;
  /**
   * Name of XML file containing documentation index
   */
  private final String indexFileName;

  /**
   * The last exception thrown while loading the index file.
   */
  private Throwable lastError = null;
  /**
   * Flag informing whether index is currently being loaded.
   */
  private boolean loadingIndex = false;

  /**
   * Creates a new instance of this class.
   * @param docRoot Help root directory.
   * @param indexFileName Name of XML file containing documentation index.
   */
  public IndexData(URL docRoot, String indexFileName) {
    this.docRoot = docRoot;
    this.indexFileName = indexFileName;
  }

  /**
   * Loads the index file in the calling thread and updates tree model.<br>
   * After loading is finished with or without success {@code notifyAll} is called on this object.<br>
   * In case loading fails it is possible to fix problems leading to it and call {@link #loadIndexInBackground()} method again.
   */
  public void loadIndexInBackground() {

    // Without an index file name nothing is loaded, no waiter is notified and loadingIndex stays
    // false.
    if (indexFileName == null) {
      synchronized (this) {
        lastError = new Throwable("Help index not set");
      }
      System.out.println("DEBUG: help index not set");
      return;
    }

    Runnable r = new Runnable() {

      public void run() {

        Throwable exception = null;

        // Mark loading before parsing so waitForIndex callers block until notifyAll below. The
        // error of an earlier load is cleared, so hasErrors tells of this load only.
        synchronized (IndexData.this) {
          loadingIndex = true;
          exception = null;
          lastError = null;
        }

        try {
          final IndexParser handler = new IndexParser();
          SAXParserFactory factory = SAXParserFactory.newInstance();
          factory.setValidating(false);
          // Keep external entities and DTDs out of the parse.
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

          URL indexUrl = resolve(indexFileName);

          SAXParser parser = factory.newSAXParser();
          BufferedInputStream bis = new BufferedInputStream(indexUrl.openStream());
          try {
            parser.parse(bis, handler);
          } finally {
            bis.close();
          }

          // The new tree and both maps are swapped in together under the treeRoot lock, so lookups
          // never see a tree from one load and maps from another.
          Runnable swingR = new Runnable() {

                     public void run() {
                       synchronized (treeRoot) {
                         treeRoot.removeAllChildren();
                         // Adding a child to treeRoot removes it from newRoot, so this loop always
                         // ends with newRoot empty.
                         while (handler.newRoot.getChildCount() > 0)
                           treeRoot.add((DefaultMutableTreeNode)handler.newRoot.getFirstChild());
                         idToUrlMap.clear();
                         idToUrlMap.putAll(handler.newIdToUrlMap);
                         urlToNodeMap.clear();
                         urlToNodeMap.putAll(handler.newUrlToNodeMap);
                         treeModel.reload();
                       }
                     }
                   };

          // Running inline on the event thread avoids invokeAndWait, which throws when called from
          // that thread.
          if (SwingUtilities.isEventDispatchThread())
            swingR.run();
          else {
            try {
              // Waiting here keeps the model swap finished before loadingIndex is cleared and
              // waiters are woken.
              SwingUtilities.invokeAndWait(swingR);
            } catch (InterruptedException ex) {
            } catch (InvocationTargetException ex) {
            }
          }

        } catch (ParserConfigurationException ex) {
          exception = ex;
        } catch (IOException ex) {
          exception = ex;
        } catch (SAXException ex) {
          exception = ex;
        }

        // Only a failed load sets lastError; it was cleared when this load began.
        if (exception != null) {
          synchronized (IndexData.this) {
            lastError = exception;
          }
          exception.printStackTrace();
        }

        // Always reached after the parse exceptions caught above, so waiting threads are released
        // on both success and those failures.
        synchronized (IndexData.this) {
          loadingIndex = false;
          IndexData.this.notifyAll();
        }
      }
    };
    // The runnable is executed in the calling thread, not started on a new one.
    r.run();
  }

  /**
   * @return {@code true} when an error occured while last index loading.
   * @see #getLastError()
   */
  public synchronized boolean hasErrors() { return lastError != null; }

  /**
   * @return Last exception thrown while indexing or {@code null} when none happened.
   */
  public synchronized Throwable getLastError() { return lastError; }

  /**
   * @return {@code true} when index is being loaded, {@code false} otherwise.
   */
  public boolean isLoadingIndex() {

    synchronized (this) {
      return loadingIndex;
    }
  }

  /**
   * When index is being loaded, this call causes waiting until its done.
   * When index isn't being loaded this call returns immediately.<br>
   * Notice that when waiting for index being loaded this call is blocking current thread.
   * On the Swing event thread it never waits, as a loader in another thread needs that thread
   * to swap in the new tree.
   */
  public void waitForIndex() {
    synchronized (this) {
      // Waits only once; an interrupt returns early without the index being loaded.
      if (loadingIndex && !SwingUtilities.isEventDispatchThread()) {
        try {
          wait();
        } catch (InterruptedException ex) { }
      }
    }
  }

  /**
   * Without a docRoot the name must be a URL itself; with one, the name is resolved by plain
   * string joining with a slash under docRoot.
   */
  private URL resolve(String name) throws MalformedURLException {
    return new URL(docRoot == null ? name : docRoot.toString() + "/" + name);
  }

  DefaultTreeModel getTreeModel() { return treeModel; }
  DefaultMutableTreeNode getTreeRoot() { return treeRoot; }
  URL getDocRootUrl() { return docRoot; }
  String getIndexFileName() { return indexFileName; }
  
  URL getUrlById(String id) {
    // Blocks until a load in progress finishes so the lookup sees the completed maps.
    waitForIndex();
    synchronized (treeRoot) {
      return idToUrlMap.get(id);
    }
  }

  DefaultMutableTreeNode getNodeByUrl(URL url) {
    waitForIndex();
    synchronized (treeRoot) {
      return urlToNodeMap.get(url);
    }
  }//getNodeByUrl()

  /**
   * SAX XML tree parser.
   */
  private class IndexParser extends DefaultHandler {

    /**
     * Root of new tree model.
     */
    private final DefaultMutableTreeNode newRoot = new DefaultMutableTreeNode("root");

    /**
     * Mapping between page URLs and respective tree nodes.
     */
    private final HashMap<URL,  DefaultMutableTreeNode> newUrlToNodeMap = new HashMap<URL,  DefaultMutableTreeNode>();

    /**
     * Mapping between page ids and page URLs.
     */
    private final HashMap<String, URL> newIdToUrlMap = new HashMap<String, URL>();

    /**
     * Used for creating tree structure.
     */
    private DefaultMutableTreeNode curParent = newRoot;

    /**
     * For each open page element, whether startElement pushed a node for it.
     */
    private final ArrayDeque<Boolean> pushed = new ArrayDeque<Boolean>();

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      // A closing page element moves up one level only when its start pushed a node.
      if (qName.toLowerCase().equals(ENAME_PAGE) && pushed.pop())
        curParent = (DefaultMutableTreeNode)curParent.getParent();
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attrs) throws SAXException {

      String attrName;
      
      if (qName.toLowerCase().equals(ENAME_PAGE) && (attrs != null)) {
        String file = null, name = null, url = null, id = null;

        for (int i=0; i<attrs.getLength(); i++) {
          attrName = attrs.getQName(i).toLowerCase();
          
          if (attrName.equals(ANAME_FILE)) file = attrs.getValue(i);
          else if (attrName.equals(ANAME_NAME)) name = attrs.getValue(i);
          else if (attrName.equals(ANAME_URL)) url = attrs.getValue(i);
          else if (attrName.equals(ANAME_ID)) id = attrs.getValue(i);
        }

        URL pageUrl = null;
        try {
          // An explicit url attribute takes precedence over file, which is resolved as the index
          // file name is.
          if (url != null) pageUrl = new URL(url);
          else if (file != null) pageUrl = resolve(file);
        } catch (MalformedURLException ex) {
          ex.printStackTrace();
        }

        // A page with no usable URL gets no node and does not change curParent, nor does its
        // closing element.
        pushed.push(pageUrl != null);
        if (pageUrl != null) {
          // The page name falls back to the URL text when no name attribute is given.
          PageInfo page = new PageInfo(pageUrl, name == null ? pageUrl.toString() : name, id);
          DefaultMutableTreeNode node = new DefaultMutableTreeNode(page);
          curParent.add(node);
          curParent = node;
          // A URL or id repeated later in the file replaces the earlier mapping.
          newUrlToNodeMap.put(pageUrl, node);
          if (id != null) newIdToUrlMap.put(id, pageUrl);
        }
      }
    }
  }//IndexParser class

}//class IndexData
