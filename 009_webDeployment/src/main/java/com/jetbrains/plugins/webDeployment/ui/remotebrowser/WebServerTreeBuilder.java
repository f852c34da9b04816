/*
 * Builds and drives a Swing tree that browses a remote server's files, with ServerTreeNode
 * elements for entries and MessageTreeNode elements for messages. createInstance installs a fresh
 * model on the JTree and wraps the root in a structure that asks for background child loading,
 * while runBackgroundLoading runs that loading on the calling thread. refreshSubtree can resync
 * file objects and reload cached descendants through the root's open connection, then queues tree
 * updates for each path's parent and selects a path once the last update is done. refreshWhenIdle
 * defers a refresh through an alarm until the tree UI is idle.
 */
package com.jetbrains.plugins.webDeployment.ui.remotebrowser;

import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.AbstractTreeUi;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.treeStructure.SimpleTreeStructure;
import com.intellij.util.Alarm;
import com.intellij.util.ThrowableRunnable;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.dnd.MoveCopyPasteSupport;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebServerTreeBuilder extends AbstractTreeBuilder {
  private static final Logger LOG = Logger.getInstance(WebServerTreeBuilder.class);

  /**
   * Messages sort before server nodes and among themselves by message text; server nodes put
   * directories before files, then order by file name ignoring case, so "src" precedes "a.txt" and
   * "a.txt" precedes "B.txt". The casts assume every non-message descriptor is a ServerTreeNode.
   */
  private static final Comparator<NodeDescriptor> COMPARATOR = (o1, o2) -> {
    if (o1 instanceof MessageTreeNode) {
      return o2 instanceof MessageTreeNode ? ((MessageTreeNode)o1).getMessage().compareTo(((MessageTreeNode)o2).getMessage()) : -1;
    }
    if (o2 instanceof MessageTreeNode) return 1;
    final ServerTreeNode n1 = (ServerTreeNode)o1;
    final ServerTreeNode n2 = (ServerTreeNode)o2;
    if (n1.isDirectory() && !n2.isDirectory()) return -1;
    if (!n1.isDirectory() && n2.isDirectory()) return 1;
    return n1.getFileName().compareToIgnoreCase(n2.getFileName());
  };
  /**
   * Delay in milliseconds used for the first idle check and for each retry while the tree is busy.
   */
  public static final int UPDATE_NODES_DELAY_MS = 100;

  /**
   * Created with this builder as its parent disposable; the constructor sets the tree as its
   * activation component for component requests.
   */
  private final Alarm myUpdateAlarm = new Alarm(this);

  /**
   * Replaces the tree's model with a new one rooted at root and enables discontiguous selection
   * before the builder is created, so the builder binds to that model.
   */
  public static WebServerTreeBuilder createInstance(@NotNull ServerTreeNode root, @NotNull JTree tree) {
    final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(root));
    tree.setModel(treeModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    return new WebServerTreeBuilder(tree, treeModel, new SimpleTreeStructure.Impl(root) {
      @Override
      public boolean isToBuildChildrenInBackground(Object element) {
        return true;
      }

      // Files are leaves; any other element is expected to be a message, which is also a leaf.
      @Override
      public boolean isAlwaysLeaf(Object element) {
        if (element instanceof ServerTreeNode) {
          return !((ServerTreeNode)element).isDirectory();
        }
        LOG.assertTrue(element instanceof MessageTreeNode);
        return true;
      }
    });
  }

  public WebServerTreeBuilder(JTree tree, DefaultTreeModel treeModel, AbstractTreeStructure treeStructure) {
    super(tree, treeModel, treeStructure, COMPARATOR);
    // The listener is registered with this builder as parent disposable, so it is removed when the
    // builder is disposed.
    CopyPasteManager.getInstance().addContentChangedListener(new MoveCopyPasteSupport.RemoteHostCopyPasteListener(getUpdater(), tree), this);
    myUpdateAlarm.setActivationComponent(tree);
  }

  @Override
  protected void runBackgroundLoading(@NotNull Runnable runnable) {
    // After disposal, requested child loading is dropped.
    if (isDisposed()) return;
    // loading is run directly on the calling thread
    runnable.run();
  }

  @Override
  protected boolean isAutoExpandNode(NodeDescriptor nodeDescriptor) {
    // Messages, files and the root expand automatically; other directories stay collapsed until
    // opened.
    if (nodeDescriptor instanceof MessageTreeNode) return true;
    if (nodeDescriptor instanceof ServerTreeNode) {
      return !((ServerTreeNode)nodeDescriptor).isDirectory() || ((ServerTreeNode)nodeDescriptor).isRoot();
    }
    return false;
  }

  @Override
  protected boolean isAlwaysShowPlus(NodeDescriptor descriptor) {
    // Directories show an expand handle before their children are loaded, even if they turn out
    // empty.
    if (descriptor instanceof ServerTreeNode) {
      return ((ServerTreeNode)descriptor).isDirectory();
    }
    LOG.assertTrue(descriptor instanceof MessageTreeNode);
    return false;
  }

  /**
   * Called on the event dispatch thread, the work moves to a pooled thread so remote access does
   * not block the UI; from any other thread it runs inline.
   */
  public void refreshSubtree(final Collection<WebServerConfig.RemotePath> roots,
                             final boolean resync,
                             final boolean cleanTreeNodesCache,
                             final WebServerConfig.RemotePath selectAfterRefresh) {
    if (isDisposed()) return;

    final Runnable refresh = () -> {
      if (isDisposed()) return;

      // Remote access happens only when a resync or cache reset is requested; otherwise only tree
      // updates are queued.
      if (cleanTreeNodesCache || resync) {
        try {
          final ServerTreeNode root = getRoot();
          if (root == null) return;
          final RemoteConnection connection = root.getOpenRemoteConnection();
          if (connection == null) return;

          // Expanded elements are captured first and passed to each reload so those descendants
          // get reloaded too.
          final List<Object> expandedElements = getUi().getExpandedElements();
          // A FileSystemException is only logged; the tree updates and selection below still run.
          connection.executeServerOperation((ThrowableRunnable)() -> {
            for (WebServerConfig.RemotePath remotePath : roots) {
              ProgressManager.checkCanceled();
              final ServerTreeNode node = findNode(remotePath);
              if (node == null) continue;
              // Paths without a built node are skipped; resync refreshes the node's file object
              // before any cache reload.
              if (resync && node.getFileObject() != null) {
                node.getFileObject().refresh();
              }
              if (cleanTreeNodesCache) {
                node.reloadNecessaryDescendants(true, true, expandedElements);
              }
            }
          }, null);
        } catch (FileSystemException e) {
          LOG.warn(e);
        }
      }
      ActionCallback callback = null;
      for (WebServerConfig.RemotePath root : roots) {
        ProgressManager.checkCanceled();
        final ServerTreeNode rootNode = getRoot();
        if (rootNode == null) return;
        ServerTreeNode toUpdate = rootNode.createForSelection(root);
        // A path that cannot be resolved is skipped; the remaining roots and the selection go on.
        if (toUpdate == null) continue;
        // The update starts at the parent so that the entry itself, which may have been added or
        // removed, is re-read from its parent's listing.
        if (toUpdate.getParent() != null) {
          toUpdate = (ServerTreeNode)toUpdate.getParent();
        }
        // Only the callback of the last queued update is kept, and the selection waits for it.
        callback = queueUpdateFrom(toUpdate, true);
      }
      // When no update was queued, selection happens at once on the dispatch thread or is posted
      // to it.
      if (selectAfterRefresh != null) {
        if (callback != null) {
          callback.doWhenDone(() -> selectPath(selectAfterRefresh));
        }
        else if (ApplicationManager.getApplication().isDispatchThread())
          selectPath(selectAfterRefresh);
        else
          ApplicationManager.getApplication().invokeLater(() -> selectPath(selectAfterRefresh));
      }
    };
    if (ApplicationManager.getApplication().isDispatchThread()) {
      ApplicationManager.getApplication().executeOnPooledThread(refresh);
    } else {
      refresh.run();
    }
  }

  @Nullable
  public ServerTreeNode findNode(final WebServerConfig.RemotePath path) {
    final ServerTreeNode root = getRoot();
    if (root == null) return null;
    // Looks up the built tree node for a selection element made from the path; returns null if
    // there is no root or the node is not built.
    final Object node = findNodeByElement(root.createForSelection(path));
    return node instanceof DefaultMutableTreeNode ? (ServerTreeNode)((DefaultMutableTreeNode)node).getUserObject(): null;
  }

  public void selectPath(final WebServerConfig.RemotePath path) {
    if (isDisposed()) return;

    final ServerTreeNode root = getRoot();
    if (root == null) return;
    final ServerTreeNode selection = root.createForSelection(path);
    if (selection != null) {
      // Loads the descendants needed to reach the path without invalidating or resyncing, then
      // selects it on the dispatch thread.
      root.reloadNecessaryDescendantsAndUpdate(false, false, Collections.<Object>singletonList(selection), () -> ApplicationManager.getApplication().invokeLater(() -> select(selection)));
    }
  }

  @Nullable
  public ServerTreeNode getRoot() {
    final AbstractTreeStructure structure = getTreeStructure();
    return structure == null ? null : (ServerTreeNode)structure.getRootElement();
  }

  public void refreshWhenIdle(final ServerTreeNode node) {
    final Runnable updater = new Runnable() {
      @Override
      public void run() {
        AbstractTreeUi ui = getUi();
        if (ui == null) return;
        // While the UI is busy the request re-queues itself every 100 ms; once idle it refreshes
        // the node's path without resync or cache reset, ends quietly on cancellation, and finally
        // drops any pending copy of itself.
        if (ui.isIdle()) {
          try {
            refreshSubtree(Collections.singletonList(node.getPath()), false, false, null);
          } catch (ProcessCanceledException e) {
            return;
          } finally {
            myUpdateAlarm.cancelRequest(this);
          }
        } else {
          myUpdateAlarm.addComponentRequest(this, UPDATE_NODES_DELAY_MS);
        }
      }
    };
    myUpdateAlarm.addComponentRequest(updater, UPDATE_NODES_DELAY_MS);
  }

  @Override
  public void dispose() {
    // Pending refresh requests are dropped before the base disposal.
    myUpdateAlarm.cancelAllRequests();
    super.dispose();
  }

  public void refreshRoot() {
    final ServerTreeNode root = getRoot();
    if (root == null) return;
    // The root is invalidated and then reloaded with both flags set, keeping the currently
    // expanded elements.
    root.invalidate();
    root.reloadNecessaryDescendantsAndUpdate(true, true, getUi().getExpandedElements(), null);
  }
}
