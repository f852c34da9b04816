/*
 * Base for actions that compare or sync project files with their server versions. A task is built
 * from the remote host browser's selection when it has one, otherwise from the mapped project
 * files selected; the same building decides whether the action is enabled.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.*;
import com.jetbrains.plugins.webDeployment.*;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.*;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;

import java.util.*;

/** Works with the mapped project files selected in the project view, or with the nodes of the remote host browser, and their other versions. */
public abstract class LocalVsRemoteActionBase extends AnAction {
  /**
   * Project-side input: each selected file that a deployment mapping covers, paired with that
   * mapping.
   */
  protected static class LocalData {
    public Project project;
    public Deployable server;
    public final List<LocalMappingDiffRoot> myDiffRoots = new ArrayList<>();
  }

  /**
   * Browser-side input: each selected node with its project file if any, and the browser's
   * connection for the task to reuse.
   */
  protected static class RemoteData {
    public Project project;
    public Deployable server;
    public final List<DiffRoot> files = new ArrayList<>();
    public RemoteConnection connection;
  }

  /** The text names the action in the host's menus, which aren't here. */
  protected LocalVsRemoteActionBase(String text) {
  }

  protected abstract LocalVsRemoteTaskBase createTask(LocalData data);

  protected abstract LocalVsRemoteTaskBase createTask(RemoteData data);

  protected abstract String getProjectViewTitle(Deployable serverConfig);

  @Override
  public void update(AnActionEvent e) {
    // The whole task is built on each update, so the action is disabled exactly when no task can
    // be made.
    e.getPresentation().setEnabled(createTask(e) != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The task is built again from the event rather than reused from update.
    ProgressManager.getInstance().run(createTask(e));
  }

  private LocalVsRemoteTaskBase createTask(AnActionEvent e) {
    RemoteData remote = getRemoteDataIfEnabledOnRemoteHostView(e);
    // A browser selection takes precedence over any project files.
    if (remote != null) return createTask(remote);
    LocalData data = new LocalData();
    VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(e.getDataContext());
    data.project = e.getProject();
    // A server is looked up only when project files are selected.
    data.server = files == null ? null : LoadFilesAction.getServer(e);
    // With no server the loop is skipped, the list stays empty and no task is made.
    for (VirtualFile file : data.server == null ? VirtualFile.EMPTY_ARRAY : files) {
      // The true flag marks a project path, matching the false used below for server paths.
      DeploymentPathMapping mapping = DeploymentPathUtils.findMapping(PublishConfig.getInstance(data.project), data.server, file.getPath(), true);
      // Files no mapping covers are silently left out.
      if (mapping != null) data.myDiffRoots.add(new LocalMappingDiffRoot(file, mapping));
    }
    return data.myDiffRoots.isEmpty() ? null : createTask(data);
  }

  /** The browser's nodes, each with the project file deployed to it if one is. */
  protected RemoteData getRemoteDataIfEnabledOnRemoteHostView(AnActionEvent event) {
    ServerTreeNode[] nodes = WebDeploymentDataKeys.SERVER_NODES.getData(event.getDataContext());
    RemoteData data = new RemoteData();
    data.project = event.getProject();
    data.server = WebDeploymentDataKeys.DEPLOYABLE.getData(event.getDataContext());
    // Null unless the event has both browser nodes and a server, which sends createTask to the
    // project-file path.
    if (nodes == null || data.server == null) return null;
    // The first node's open connection is taken for all nodes.
    data.connection = nodes[0].getOpenRemoteConnection();
    PublishConfig config = PublishConfig.getInstance(data.project);
    for (ServerTreeNode node : nodes) {
      String path = node.getFileObject().getName().getPath();
      DeploymentPathMapping mapping = DeploymentPathUtils.findMapping(config, data.server, path, false);
      // An unmapped node gets an empty local path rather than null, and a null mapping is passed
      // on.
      String local = mapping == null ? "" : DeploymentPathUtils.mapPath(config, data.server, mapping, path, false);
      data.files.add(DiffRoot.create(LocalFileSystem.getInstance().findFileByPath(local), node.getFileObject(), mapping));
    }
    return data;
  }
}
