/*
 * Fills the Remote Host tool window with a box of the configured servers and a tree of the chosen
 * server's files. Picking a server disposes the previous tree builder and resets the tree to a
 * label with the server's name. It then stores a fresh deployable on the tree, and on a pooled
 * thread checks authentication and opens a connection. The tree builder is then made back on the
 * Swing thread. The tree's data provider reads those client properties, so actions see the shown
 * server and the selected file nodes.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.actionSystem.DataManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.actions.WebDeploymentDataKeys;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import com.jetbrains.plugins.webDeployment.ui.auth.AuthHelper;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.WebServerTreeBuilder;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The files of the server chosen in the box; the tree keeps its builder and server as client properties and gives them to actions. */
public class WebServerToolWindowFactory implements ToolWindowFactory {
  /**
   * The tool window's id; it is also passed to openConnection along with the deployable, and tests
   * look the window up by this string.
   */
  public static final String SERVER_BROWSER_TOOLWINDOW = "Remote Host";

  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    // Read once, when the content is built, so servers added later do not appear; box index i is
    // servers.get(i) because the box is filled from this list in the same order.
    List<WebServerConfig> servers = WebServersConfigManager.getInstance(project).getServers(true);
    JComboBox<String> box = new JComboBox<>(servers.stream().map(WebServerConfig::getName).toArray(String[]::new));
    // A box built from an array starts with its first item selected, so this clears it; it runs
    // before the listener is added, so servers.get(-1) is never called and no connection opens
    // until the user picks a server.
    box.setSelectedIndex(-1);
    // An empty placeholder root until a server is shown.
    JTree tree = new JTree(new DefaultMutableTreeNode());
    DataManager.registerDataProvider(tree, dataId -> getData(tree, dataId));
    box.addActionListener(e -> show(project, tree, servers.get(box.getSelectedIndex())));
    toolWindow.getComponent().add(box, BorderLayout.NORTH);
    toolWindow.getComponent().add(new JScrollPane(tree));
  }

  /** The shown server, and the nodes of the selected rows. */
  @Nullable
  private static Object getData(JTree tree, String dataId) {
    // The deployable is answered whatever the selection is; before any server is picked the
    // property is unset and this gives null.
    if (WebDeploymentDataKeys.DEPLOYABLE.is(dataId)) return tree.getClientProperty(Deployable.class);
    TreePath[] paths = tree.getSelectionPaths();
    // Any other data id, or a tree with no selection, gives null.
    if (!WebDeploymentDataKeys.SERVER_NODES.is(dataId) || paths == null) return null;
    // Rows whose user object is not a ServerTreeNode are dropped; for example, selecting the root
    // label row and two file rows yields an array of two.
    ServerTreeNode[] nodes = Arrays.stream(paths).map(path -> ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject())
      .filter(ServerTreeNode.class::isInstance).toArray(ServerTreeNode[]::new);
    // An empty result becomes null, so actions see no nodes rather than an empty array.
    return nodes.length == 0 ? null : nodes;
  }

  private static void show(Project project, JTree tree, WebServerConfig server) {
    // Disposing the old builder also releases its connection, which was registered under the
    // builder below, so switching servers closes the previous one.
    Object previous = tree.getClientProperty(WebServerTreeBuilder.class);
    if (previous != null) Disposer.dispose((WebServerTreeBuilder)previous);
    // Until the builder takes over, the tree shows only the server's name.
    tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(server.getName())));
    Deployable deployable = Deployable.create(server);
    // Set before the background work, so actions see the new server at once, even while
    // connecting.
    tree.putClientProperty(Deployable.class, deployable);
    // Authentication may prompt and opening a connection waits on the network, so both run off the
    // Swing thread.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      // When no credentials are given, the tree keeps the placeholder label.
      if (!AuthHelper.ensureAuthSpecified(project, deployable, tree)) return;
      try {
        RemoteConnection connection = RemoteConnectionManager.getInstance().openConnection(
          ConnectionOwnerFactory.createConnectionOwner(project), SERVER_BROWSER_TOOLWINDOW, deployable, FileTransferConfig.Origin.Unchanged, null, null);
        ServerTreeNode root = new ServerTreeNode(connection, deployable);
        // The tree builder touches Swing, so it is made on the event thread.
        SwingUtilities.invokeLater(() -> {
          WebServerTreeBuilder builder = WebServerTreeBuilder.createInstance(root, tree);
          // Only the root keeps the builder; a reload from any node walks up to the root to reach
          // it.
          root.setTreeBuilder(builder);
          // The builder lives no longer than the project, and the connection is released when the
          // builder is disposed.
          Disposer.register(project, builder);
          Disposer.register(builder, connection::release);
          // Kept so the next show can dispose it.
          tree.putClientProperty(WebServerTreeBuilder.class, builder);
        });
      }
      catch (FileSystemException e) {
        // A failed connection shows its message as the tree's only row.
        SwingUtilities.invokeLater(() -> tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(e.getMessage()))));
      }
    });
  }
}
