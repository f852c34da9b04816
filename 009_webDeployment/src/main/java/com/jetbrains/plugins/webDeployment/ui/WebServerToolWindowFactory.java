package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import com.jetbrains.plugins.webDeployment.ui.auth.AuthHelper;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.WebServerTreeBuilder;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;

/** The files of the server chosen in the box; the tree keeps its builder as a client property. */
public class WebServerToolWindowFactory implements ToolWindowFactory {
  public static final String SERVER_BROWSER_TOOLWINDOW = "Remote Host";

  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    List<WebServerConfig> servers = WebServersConfigManager.getInstance(project).getServers(true);
    JComboBox<String> box = new JComboBox<>(servers.stream().map(WebServerConfig::getName).toArray(String[]::new));
    box.setSelectedIndex(-1);
    JTree tree = new JTree(new DefaultMutableTreeNode());
    box.addActionListener(e -> show(project, tree, servers.get(box.getSelectedIndex())));
    toolWindow.getComponent().add(box, BorderLayout.NORTH);
    toolWindow.getComponent().add(new JScrollPane(tree));
  }

  private static void show(Project project, JTree tree, WebServerConfig server) {
    Object previous = tree.getClientProperty(WebServerTreeBuilder.class);
    if (previous != null) Disposer.dispose((WebServerTreeBuilder)previous);
    tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(server.getName())));
    Deployable deployable = Deployable.create(server);
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      if (!AuthHelper.ensureAuthSpecified(project, deployable, tree)) return;
      try {
        RemoteConnection connection = RemoteConnectionManager.getInstance().openConnection(
          ConnectionOwnerFactory.createConnectionOwner(project), SERVER_BROWSER_TOOLWINDOW, deployable, FileTransferConfig.Origin.Unchanged, null, null);
        ServerTreeNode root = new ServerTreeNode(connection, deployable);
        SwingUtilities.invokeLater(() -> {
          WebServerTreeBuilder builder = WebServerTreeBuilder.createInstance(root, tree);
          root.setTreeBuilder(builder);
          Disposer.register(project, builder);
          Disposer.register(builder, connection::release);
          tree.putClientProperty(WebServerTreeBuilder.class, builder);
        });
      }
      catch (FileSystemException e) {
        SwingUtilities.invokeLater(() -> tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(e.getMessage()))));
      }
    });
  }
}
