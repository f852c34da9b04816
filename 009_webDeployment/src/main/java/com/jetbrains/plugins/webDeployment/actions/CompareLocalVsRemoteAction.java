/*
 * Builds the task that opens a local-versus-server comparison for a single file, from one of two
 * entry points: a local selection in the project view or a node in the server browser. Each
 * createTask overload wraps its chosen diff root in a CompareLocalVsRemoteTask. That task's
 * getFullData resolves the remote file when the task runs and pairs it with the local file and the
 * mapping. On the server-browser path the task also reuses the browser's open connection, and that
 * entry only offers data when exactly one file node is selected.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.plugins.webDeployment.CompareLocalVsRemoteTask;
import com.jetbrains.plugins.webDeployment.ExecutionContextBase;
import com.jetbrains.plugins.webDeployment.LocalVsRemoteTaskBase;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.DiffRoot;
import com.jetbrains.plugins.webDeployment.ui.LocalMappingDiffRoot;
import com.jetbrains.plugins.webDeployment.ui.WebServerToolWindowFactory;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompareLocalVsRemoteAction extends LocalVsRemoteActionBase {
  private static final Logger LOG = Logger.getInstance(CompareLocalVsRemoteAction.class);

  public CompareLocalVsRemoteAction() {
    super(WDBundle.message("compare.with.local.version"));
  }

  @Override
  protected LocalVsRemoteTaskBase createTask(LocalData data) {
    // Only the first local diff root is compared, so the list must hold at least one entry or
    // get(0) throws.
    final LocalMappingDiffRoot diffRoot = data.myDiffRoots.get(0);

    return new CompareLocalVsRemoteTask(data.project, WDBundle.message("compare.with.server.version"), data.server,
                                        ToolWindowId.PROJECT_VIEW, diffRoot) {
      @Override
      protected DiffRoot getFullData(ExecutionContextBase context, LocalMappingDiffRoot root) throws FileSystemException {
        // The remote item is found from the captured root's mapping and local file on the selected
        // server, not from the root argument passed in.
        FileObject remote = getRemoteItem(context, diffRoot.getMapping(), diffRoot.getLocal(), data.server);
        return DiffRoot.create(diffRoot.getLocal(), remote, diffRoot.getMapping());
      }
    };
  }

  @Override
  protected LocalVsRemoteTaskBase createTask(final RemoteData data) {
    // This path builds exactly one comparison, which matches the enabling check below that only
    // passes for a single selected file node.
    LOG.assertTrue(data.files.size() == 1);
    final DiffRoot diffRoot = data.files.get(0);
    return new CompareLocalVsRemoteTask(data.project, UIUtil.removeMnemonic(WDBundle.message("compare.with.local.version")),
                                        data.server, WebServerToolWindowFactory.SERVER_BROWSER_TOOLWINDOW, diffRoot) {

      @Override
      protected DiffRoot getFullData(ExecutionContextBase context, LocalMappingDiffRoot root) throws FileSystemException {
        // Here the remote file is already known from the browser node, so it is resolved directly
        // through the context instead of through a mapping.
        FileObject remote = getRemoteItem(context, diffRoot.getRemote());
        return DiffRoot.create(diffRoot.getLocal(), remote, diffRoot.getMapping());
      }

      @Override
      protected RemoteConnection getExistingConnection() {
        return data.connection;
      }
    };
  }

  @Override
  protected String getProjectViewTitle(@NotNull Deployable serverConfig) {
    return WDBundle.message("compare.with.server.0.version", serverConfig.getName());
  }


  @Override
  @Nullable
  protected RemoteData getRemoteDataIfEnabledOnRemoteHostView(AnActionEvent event) {
    final ServerTreeNode[] nodes = WebDeploymentDataKeys.SERVER_NODES.getData(event.getDataContext());
    // Folders and multi-selections fall through to null, so no remote data is offered for them;
    // FileType.FILE excludes directories.
    if (nodes != null && nodes.length == 1 && nodes[0].getFileType() == FileType.FILE) {
      return super.getRemoteDataIfEnabledOnRemoteHostView(event);
    }
    return null;
  }
}
