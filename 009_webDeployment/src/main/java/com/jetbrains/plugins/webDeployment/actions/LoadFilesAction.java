package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.*;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;
import org.apache.commons.vfs2.FileObject;

import java.util.*;

/**
 * Base for actions that load files between the project and a server: actionPerformed gathers the
 * server, the remote host browser's selected nodes and the selected project files, and hands them
 * to a subclass's execute.
 */
public abstract class LoadFilesAction extends AnAction {
  protected abstract boolean isHandleVcsChanges();

  protected abstract String getLoadHereMessage();

  protected abstract String getLoadToServerMessage(Deployable server);

  protected abstract String getServerChooserTitle();

  /**
   * Any of the arrays, the connection and the roots may be null when nothing of that kind is
   * selected.
   */
  protected abstract void execute(Project project, PublishConfig publishConfig, Deployable server, Change[] changes, ChangeList[] changeLists,
                                  FileObject[] remoteFiles, RemoteConnection connection, Collection<VirtualFile> roots);

  @Override
  public void actionPerformed(AnActionEvent e) {
    Deployable server = getServer(e);
    // Read before the server check, but used only once a server is found.
    ServerTreeNode[] nodes = WebDeploymentDataKeys.SERVER_NODES.getData(e.getDataContext());
    VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(e.getDataContext());
    // Without a server nothing is executed.
    if (server == null) return;
    // Changes and change lists are always null from here; the connection is the one the first node
    // holds.
    execute(e.getProject(), PublishConfig.getInstance(e.getProject()), server, null, null,
            nodes == null ? null : Arrays.stream(nodes).map(ServerTreeNode::getFileObject).toArray(FileObject[]::new),
            nodes == null ? null : nodes[0].getOpenRemoteConnection(), files == null ? null : Arrays.asList(files));
  }

  /** The remote host browser's server, else the one server the project is mapped to. */
  static Deployable getServer(AnActionEvent e) {
    Project project = e.getProject();
    Deployable server = WebDeploymentDataKeys.DEPLOYABLE.getData(e.getDataContext());
    // The browser's server wins; without a project there is no fallback.
    if (server != null || project == null) return server;
    // Collects the servers for which isUsedInProject reports true.
    Object[] used = WebServersConfigManager.getInstance(project).getServers(true).stream()
      .filter(config -> config.isUsedInProject(project, PublishConfig.getInstance(project), true)).toArray();
    // Only an unambiguous choice is taken: one used server is wrapped with its stored credentials,
    // while none or two give null.
    return used.length == 1 ? Deployable.create((WebServerConfig)used[0]) : null;
  }
}
