package net.fenvetix.utils.gui.docbrowser;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.fenvetix.utils.general.BareBonesBrowserLaunch;
import net.fenvetix.utils.general.StrUtils;

/**
 * A relatively simple browser for documentation pages - uses a JTextPane to show
 * HTML pages, and allows navigation through the index tree of pages (relative to doc root);
 * also allows to go back to visited pages.
 * Uses a non-modal {@code JFrame} as main window. It launches an external browser
 * to deal with URLs pointing to external pages.
 *
 * Important: after a page has been selected either by the user or programmatically,
 * it will be kept in the recently visited pages history, so that it can
 * later be easily retrieved. MAXHISTORYSIZE_DEFAULT is the max size of the page history.
 *
 * @see HelpTreeRenderer
 */
public class SimpleDocBrowser extends javax.swing.JFrame implements HyperlinkListener, TreeSelectionListener {

	// default size of the page history stack
	public static final int MAXHISTORYSIZE_DEFAULT = 10;

    /**
	 * The base URL of the documentation.
	 * <code>null</code> is a valid value.
	 */
	private final URL docRoot;

	/**
	 * Maintains the index tree, metadata about pages to be shown, "id to href" mapping, etc.
	 */
	private final IndexData indexData;

	/**
	 * A list of visited URLs, used to navigate backwards and forwards.
	 * The main purpose of it is to handle forward and back operations.
	 */
	private final LinkedList<URL> history;

	/**
	 * URL prefixes that are opened in an external browser instead of this one.
	 */
	private final LinkedHashSet<String> extBrowserPrefixes;

	/**
	 * Maximum size of the history. It's final for a given browser instance
	 */
	private int maxHistorySize = MAXHISTORYSIZE_DEFAULT;

	/**
	 * Index of last visted item on history
	 */
	private int curHistoryIdx = -1;

	/** Creates new form SimpleDocBrowser with default history size */
	public SimpleDocBrowser(URL docRoot, String indexFileName, boolean useIcons, String title) {
		// Must run first; every component used below is created there.
		initComponents();

		/* both the url and the fileName may be null */
		indexData = new IndexData(docRoot,indexFileName);
		this.docRoot = docRoot;

		/* set up the page text pane */
		pageTextPane.setEditable(false);
		pageTextPane.addHyperlinkListener(this);

		/* set up and populate the index tree */
		indexTree.setModel(indexData.getTreeModel());
		indexTree.addTreeSelectionListener(this);
		indexTree.setRootVisible(false);

		/* set up the tree renderer */
		indexTree.setCellRenderer(new HelpTreeRenderer());

		/* load the index in the background; without an index, hide the tree and topic navigation */
		if ((indexFileName != null) && (!indexFileName.isEmpty())) {
			// Loading happens in the background, so the tree may be empty for a while after
			// construction.
			indexData.loadIndexInBackground();
		}
		else {
			// With no index file the tree and the topic buttons have nothing to act on, so they
			// are hidden and the divider is collapsed.
			indexTree.setVisible(false);
			previousButton.setVisible(false);
			nextButton.setVisible(false);
			splitPane.setDividerLocation(0);
			splitPane.setDividerSize(0);
		}

		/* set up the tree item selection model, and set its selection mode */
		DefaultTreeSelectionModel selMod = new DefaultTreeSelectionModel();
		// Single selection is required: the topic buttons and hasPrevious/hasNext read only
		// getSelectionPath().
		selMod.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		indexTree.setSelectionModel(selMod);

		/* set up the stack of references for history */
		this.history = new LinkedList<URL>();

		/* disable back, forward, previous and next buttons until there's information to work with */
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);

		/* set up and add icons */
		if (useIcons) {
			// Icons are set on the event thread, possibly after the constructor has returned.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					URL iconUrl;
					/* Back */
					iconUrl = getClass().getResource("resources/go-previous.png");
					if (iconUrl != null) {
						backButton.setIcon(new javax.swing.ImageIcon(iconUrl));
					}
					/* Forward */
					iconUrl = getClass().getResource("resources/go-next.png");
					if (iconUrl != null) {
						forwardButton.setIcon(new javax.swing.ImageIcon(iconUrl));
					}
					/* Previous */
					iconUrl = getClass().getResource("resources/arrow-up.png");
					if (iconUrl != null) {
						previousButton.setIcon(new javax.swing.ImageIcon(iconUrl));
					}
					/* Next */
					iconUrl = getClass().getResource("resources/arrow-down.png");
					if (iconUrl != null) {
						nextButton.setIcon(new javax.swing.ImageIcon(iconUrl));
					}
					/* Window icon */
					iconUrl = getClass().getResource("resources/system-help.png");
					if (iconUrl != null) {
						setIconImage(new javax.swing.ImageIcon(iconUrl).getImage());
					}
				}
			});
		}

		/* set up title for window if given */
		if (title != null) {
			this.setTitle(title);
		}

		/* create and fill set of prefixes that will be used to identify external URLs */
		extBrowserPrefixes = new LinkedHashSet<String>(4);

		/* add some known prefixes */
		extBrowserPrefixes.add("http:");
		extBrowserPrefixes.add("https:");
		extBrowserPrefixes.add("mailto:");
		extBrowserPrefixes.add("ftp:");
	}

	public SimpleDocBrowser(URL docRoot, boolean useIcons, String title) {
		this(docRoot, null, useIcons, title);
	}

	public SimpleDocBrowser(boolean useIcons, String title) {
		this(null, null, useIcons, title);
	}

	public SimpleDocBrowser(String title) {
		this(null, null, true, title);
	}

	public SimpleDocBrowser() {
		this(null, null, true, null);
	}

	public static void main(final String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Command-line arguments are joined with spaces into one resource name that is
				// looked up relative to this class.
				URL page = getClass().getResource(StrUtils.catStrings(args, " "));
				SimpleDocBrowser sdb = new SimpleDocBrowser(page, true, null);
				sdb.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
				sdb.setVisible(true);
				if (page != null) {
					sdb.showPage(page);
				}
			}
		});
	}

	public synchronized Set<String> getPrefixesForExternal() {
		// A copy is returned, so changes to it do not affect the browser.
		return new LinkedHashSet<String>(extBrowserPrefixes);
	}

	public synchronized void clearPrefixesForExternal() {
		extBrowserPrefixes.clear();
	}

	public synchronized void setPrefixesForExternal(Set<String> prefixes) {
		// Adds to the current prefixes without clearing them first; call clearPrefixesForExternal
		// beforehand to replace them.
		extBrowserPrefixes.addAll(prefixes);
	}

	public synchronized void addPrefixForExternal(String prefix) {
		extBrowserPrefixes.add(prefix);
	}

	public synchronized boolean canGoBack() {
		// Index 0 is the oldest entry, so there must be at least one entry before the current one.
		return (curHistoryIdx > 0);
	}

	public synchronized boolean canGoForward() {
		// An empty history has size 0 and index -1, so it gives false.
		return (curHistoryIdx < (history.size() - 1));
	}

	public synchronized boolean goBack() {
		if (!canGoBack()) {
			System.out.println("DEBUG: DocBrowser: cannot go back");
			return false;
		}

		URL pageUrl = history.get(curHistoryIdx - 1);
		// Back leaves the index two short of the target because fireUpdateSelectionAndShowPage
		// ends in updatePageAndButtons, which sees the next history entry equals the target, keeps
		// the stack, and adds one. Example: history [A,B,C] at index 2, back moves to B, the index
		// becomes 0, then advances to 1.
		curHistoryIdx -= 2;
		int loweredIdx = curHistoryIdx;
		fireUpdateSelectionAndShowPage(pageUrl);
		// A page that failed to load left the history as it was and the index unadvanced, so the
		// index is raised back
		if (curHistoryIdx == loweredIdx) {
			curHistoryIdx += 2;
		}

		return true;
	}

	public synchronized boolean goForward() {
		if (!canGoForward()) {
			return false;
		}

		URL pageUrl = history.get(curHistoryIdx + 1);
		// The index is not changed here: updatePageAndButtons finds the URL equal to
		// history[curHistoryIdx + 1] and advances the index by one without truncating the forward
		// entries.
		fireUpdateSelectionAndShowPage(pageUrl);

		return true;
	}

	/**
	 * Shows the page with the given id, looked up in the "id to URL" map of the index.
	 *
	 * @param pageId
	 * @throws IllegalStateException if no document root is set
	 * @throws IllegalArgumentException if no page with that id is found
	 */
	public synchronized void showPageById(String pageId) throws IllegalStateException, IllegalArgumentException {
		// Lookup by id needs a document root, even though the index itself may be loaded without
		// one.
		if (docRoot == null) {
			throw new IllegalStateException("Document root is not set");
		}
		/* look up the page's URL */
    	URL url = indexData.getUrlById(pageId);
    	if (url == null) {
    		throw new IllegalArgumentException("Page not found by id");
    	}

    	/* found, so show it */
        showPage(url);
	}

	/**
	 * Just another thin layer on top of fireUpdateSelectionAndShowPage() -- for ease of use
	 * and of understanding from outside.
	 * @param pageUrl
	 */
	public synchronized void showPage(URL pageUrl) {
		fireUpdateSelectionAndShowPage(pageUrl);
	}

	/**
	 * Receives hyperlink events from browser panel.
	 * Only handles hyperlink-activated events; ignore everything else.
	 *
	 * @param e
	 */
    @Override
	public synchronized void hyperlinkUpdate(HyperlinkEvent e) {
		// A link whose target could not be made into a URL is ignored too
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null) {
			return;
		}
		fireUpdateSelectionAndShowPage(e.getURL());
	}

    @Override
	public synchronized void valueChanged(TreeSelectionEvent e) {
		// Only additions to the selection are handled, so clearing or replacing it does not reload
		// anything.
		if (!e.isAddedPath()) {
			return;
		}

		/* handle selection event - this is expected to only deal with page names, so ignore it otherwise */
    	Object obj = ((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getUserObject();
    	// Nodes whose user object is not a PageInfo, such as category headings, select without
    	// changing the page.
    	if (!(obj instanceof PageInfo)) {
    		return;
    	}

    	URL url = ((PageInfo)obj).getUrl();
    	updatePageAndButtons(url);
	}

	/**
	 * Expand/collapse the whole tree, not just the visible part of it
	 */
	public void expandAll() {
		expandAll(true);
	}

	public void collapseAll() {
		expandAll(false);
	}

	private void expandAll(boolean expand) {
		TreeNode root = (TreeNode) indexTree.getModel().getRoot();
		expandAll(new TreePath(root), expand);
	}

	private void expandAll(TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		// This is always true, so the traversal visits every node, including leaves.
		if (node.getChildCount() >= 0) {
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			indexTree.expandPath(parent);
		} else {
			indexTree.collapsePath(parent);
		}
	}

	/**
	 * Basically one of the methods to show a page's contents, on the editor pane.
	 * If the page has a node in the index tree, that node gets selected, which
	 * shows the page through the selection event. Otherwise, the tree selection
	 * is cleared and the page is shown directly.
	 *
	 * @param url	The URL to show
	 */
	private synchronized void fireUpdateSelectionAndShowPage(URL url) {
		DefaultMutableTreeNode node = indexData.getNodeByUrl(url);
		if (node == null) {
			// Clearing the selection produces a removal event, which valueChanged ignores, so the
			// page is shown only by the call below.
			indexTree.clearSelection();
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			updatePageAndButtons(url);
		}
		else {
			// Selecting the node raises valueChanged, which shows the page; if the node is already
			// selected no event fires, and updatePageAndButtons sees the same page and does
			// nothing anyway.
			indexTree.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Update the page displayed by the editor pane, the history, and the buttons
	 * based on whether the tree has a previous and/or a next position.
	 *
	 * @param url URL with the page contents to display.
	 */
	private synchronized void updatePageAndButtons(URL url) {
		try {
			/* Avoid reloading the same page. This is intentionally using equals() and not == */
			if ((url != null) && url.equals(pageTextPane.getPage())) {
				return;
			}

			/* check for url with protocol that should be handled by external browser */
			for (String prefix : extBrowserPrefixes) {
				// A null url reaches this loop after the equality test is skipped and fails on
				// toString(), unless the prefix set is empty.
				if (url.toString().startsWith(prefix)) {
					try {
						// External URLs never enter history and leave the shown page, the index
						// and the buttons unchanged.
						BareBonesBrowserLaunch.openURL(url.toString());
						return;
					}
					catch (RuntimeException ex) {
						JOptionPane.showMessageDialog(this, ex.getMessage(), "Could not launch external browser", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}

			/* Switch to URL provided */
			pageTextPane.setPage(url);

			/* If we had backed up before visiting this URL (i.e there was a history stack),
			 * then check if the URL we are trying to go to is the same as the next one
			 * in history. If not, then what we are really doing is branching in history.
			 * So, we need to forget all pages 'ahead' of the current one. */
			if (history.size() > (curHistoryIdx + 1)) {
				// Going to the page just ahead in history is treated as a forward step; any other
				// URL drops every entry after the current index before being appended.
				if (!history.get(curHistoryIdx + 1).equals(url)) {
					/* we're branching - discard currently stacked URLs */
					while ((curHistoryIdx + 1) < history.size()) {
						history.removeLast();
					}
					/* and, finally, add this url to the history */
					history.add(url);
				}
			}
			/* Add URL to stack if there was no backing up in progress */
			else {
				history.add(url);
			}

			/* remove oldest item if needed to leave room for new item */
			if (history.size() > maxHistorySize) {
				history.removeFirst();
			}
			/* else just advance idx */
			else {
				curHistoryIdx += 1;
			}

			/* Enable or disable the back and forward buttons */
			backButton.setEnabled(canGoBack());
			forwardButton.setEnabled(canGoForward());

			/* Enable or disable the previous and next buttons */
			previousButton.setEnabled(hasPrevious(indexTree.getSelectionPath()));
			nextButton.setEnabled(hasNext(indexTree.getSelectionPath()));
		}
		catch (IOException ex) {
			ex.printStackTrace(); // TODO: better error handling
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        toolBar = new javax.swing.JToolBar();
        backButton = new javax.swing.JButton();
        forwardButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        previousButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        splitPane = new javax.swing.JSplitPane();
        jScrollPaneForTree = new javax.swing.JScrollPane();
        indexTree = new javax.swing.JTree();
        jScrollPaneForPage = new javax.swing.JScrollPane();
        pageTextPane = new javax.swing.JTextPane();
        closeButton = new javax.swing.JButton();

        setTitle("Documentation Browser");

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        backButton.setText("Back");
        backButton.setToolTipText("Back");
        backButton.setFocusable(false);
        backButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });
        toolBar.add(backButton);

        forwardButton.setText("Forward");
        forwardButton.setToolTipText("Forward");
        forwardButton.setFocusable(false);
        forwardButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        forwardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardButtonActionPerformed(evt);
            }
        });
        toolBar.add(forwardButton);
        toolBar.add(jSeparator1);

        previousButton.setText("Previous Topic");
        previousButton.setToolTipText("Previous Topic");
        previousButton.setFocusable(false);
        previousButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousButtonActionPerformed(evt);
            }
        });
        toolBar.add(previousButton);

        nextButton.setText("Next Topic");
        nextButton.setToolTipText("Next Topic");
        nextButton.setFocusable(false);
        nextButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });
        toolBar.add(nextButton);

        splitPane.setDividerSize(4);
        splitPane.setResizeWeight(0.2);
        splitPane.setAutoscrolls(true);

        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("root");
        indexTree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        indexTree.setRootVisible(false);
        indexTree.setSelectionModel(null);
        indexTree.setShowsRootHandles(true);
        jScrollPaneForTree.setViewportView(indexTree);

        splitPane.setLeftComponent(jScrollPaneForTree);

        jScrollPaneForPage.setViewportView(pageTextPane);

        splitPane.setRightComponent(jScrollPaneForPage);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(closeButton))
            .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
            .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(toolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Closes the window according to its default close operation.
	 *
	 * @param evt		event that triggered the action
	 */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        switch(getDefaultCloseOperation()) {
        	case DO_NOTHING_ON_CLOSE: break;
        	case HIDE_ON_CLOSE: setVisible(false); break;
        	case DISPOSE_ON_CLOSE: setVisible(false); dispose(); break;
        	case EXIT_ON_CLOSE: System.exit(0); break;
        // Reached only for a close operation outside the four standard ones, and only when
        // assertions are enabled.
        default: assert false; break;
        }
    }//GEN-LAST:event_closeButtonActionPerformed

    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backButtonActionPerformed
        goBack();
    }//GEN-LAST:event_backButtonActionPerformed

    private void forwardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_forwardButtonActionPerformed
        goForward();
    }//GEN-LAST:event_forwardButtonActionPerformed

    /**
     * Select the last leaf under the previous sibling of the selected node;
     * if there is no previous sibling, select the parent instead.
     *
     * @param evt
     */
    private void previousButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousButtonActionPerformed
		if (indexTree.getSelectionCount() == 0) {
			return;
		}

		/* Get the selected node */
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) indexTree.getSelectionPath().getLastPathComponent();

		/* do nothing if the node is the root one */
		if (node.getParent() == null) {
			return;
		}

		if (node.getPreviousSibling() == null) {
			/* if there is no previous sibling, select the parent */
			indexTree.setSelectionPath(indexTree.getSelectionPath().getParentPath());
		}
		else {
			/* There is a previous sibling on the tree, so select the last leaf under it */
			indexTree.setSelectionPath(new TreePath(node.getPreviousSibling().getLastLeaf().getPath()));
		}
    }//GEN-LAST:event_previousButtonActionPerformed

    /**
     * Try to find a node there, in this order:
	 * <ul>
	 * 	<li>first child; or
	 *  <li>next sibling by climbing the tree; or, as a last resort
	 * 	<li>do nothing
	 * </ul>
     *
     * @param evt
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
		if (indexTree.getSelectionCount() == 0) {
			return;
		}

		/* Get the selected node */
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) indexTree.getSelectionPath().getLastPathComponent();

		/* If it's selected and it's not a leaf, try to select the first child */
		if (!node.isLeaf()) {
			/* a non-leaf node has at least one child */
			indexTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node.getFirstChild()).getPath()));
			return;
		}

		/* Find the next sibling by climbing the tree */
		while (node.getNextSibling() == null) {
			node = (DefaultMutableTreeNode) node.getParent();
			if (node == null) {
				return; /* no more nodes to visit */
			}
		}
		indexTree.setSelectionPath(new TreePath(node.getNextSibling().getPath()));
    }//GEN-LAST:event_nextButtonActionPerformed

	/**
	 * Tell whether there is any item that would be visited if the Previous item
	 * was clicked.
	 * <ul>
	 * 	<li>if path is root, no it can't have any; else
	 *  <li>if path is the first child of the model's root, it can't have any either;
	 *  <li>otherwise it has one.
	 * </ul>
	 * @param path
	 * @return
	 */
	private boolean hasPrevious(TreePath path) {
		if (path == null) {
			return false; /* If the path is null, then there's no previous node to be had */
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

		/* If the node is the root of the tree, it can't have a previous item */
		if (node.getParent() == null) {
			return false;
		}

		/* If the parent is the model's root and this node is its first child, then this path can't have any previous item */
		if (parent.equals(indexTree.getModel().getRoot()) && (parent.getIndex(node) == 0)) {
			return false; /* path is first child of root */
		}

		return true; /* anything that arrives at this point must have a previous item in the tree */
	}

	/**
	 * Ensures there is a next item to try and show
	 * @param path
	 * @return
	 */
	private boolean hasNext(TreePath path) {
		if (path == null) {
			return false; /* If the path is null, then there's no next node to be had */
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

		/* First capture the easy case: is the node a leaf? */
		if (!(node.isLeaf())) {
			return true; /* a non-leaf always has child nodes */
		}

		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		// This fails when the selected leaf is the root itself, for example when the tree holds
		// only the root.
		int i = node.getParent().getIndex(node);

		/* Scan the parents; make sure one will have a next sibling */
		while (parent.getChildCount() <= (i + 1)) {
			/* no more parents to scan, sorry */
			if (parent.getParent() == null) {
				return false;
			}
			/* move on up; this should get us to the root node eventually */
			i = parent.getParent().getIndex(parent);
			parent = (DefaultMutableTreeNode) parent.getParent();
		}

		return true; /* anything that arrives at this point must have a next item in the tree */
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton forwardButton;
    private javax.swing.JTree indexTree;
    private javax.swing.JScrollPane jScrollPaneForPage;
    private javax.swing.JScrollPane jScrollPaneForTree;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JButton nextButton;
    private javax.swing.JTextPane pageTextPane;
    private javax.swing.JButton previousButton;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JToolBar toolBar;
    // End of variables declaration//GEN-END:variables

}
