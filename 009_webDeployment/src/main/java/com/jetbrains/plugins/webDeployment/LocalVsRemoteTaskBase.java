/*
 * Runs a task over a connection to the server, turning project files into their remote
 * counterparts through the deployment mappings or by path. The run method opens the context, lets
 * a subclass act in perform, and logs any IOException.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.progress.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.FileTransferToolWindow;
import org.apache.commons.vfs2.FileObject;

import java.io.IOException;

/** Works with project files and their server versions, reporting failures to the project's file transfer log. */
public abstract class LocalVsRemoteTaskBase extends Task {
  protected final Deployable myServer;

  protected LocalVsRemoteTaskBase(Project project, String title, Deployable server) {
    super(project, title);
    myServer = server;
  }

  /**
   * Null makes run open its own connection and release it at the end; a subclass that returns an
   * open connection reuses it, and it is then not released here.
   */
  protected RemoteConnection getExistingConnection() {
    return null;
  }

  protected abstract void perform(ExecutionContextBase context) throws IOException;

  @Override
  public void run(ProgressIndicator indicator) {
    // The try block closes the context even when perform throws, so a connection opened here is
    // released on every exit.
    try (ExecutionContextBase context = new ExecutionContextBase(myProject, myServer, ConnectionOwnerFactory.createConnectionOwner(myProject),
                                                                 getExistingConnection(), myTitle, indicator)) {
      perform(context);
    }
    catch (IOException e) {
      // Only IOException is caught; the message goes to the server's file transfer log at the
      // project's configured trace level, and other exceptions propagate.
      FileTransferToolWindow.printWithTimestamp(myProject, myServer, e.getMessage(), ConsoleViewContentType.ERROR_OUTPUT,
                                                PublishConfig.getInstance(myProject).getTraceLevel());
    }
  }

  protected static FileObject getRemoteItem(ExecutionContextBase context, DeploymentPathMapping mapping, VirtualFile local, Deployable server) {
    // The project file's path is mapped to its deploy path by the given mapping, then resolved
    // against the root of this context's connection.
    return context.getRoot().resolveFile(DeploymentPathUtils.mapPath(PublishConfig.getInstance(context.project), server, mapping, local.getPath(), true));
  }

  /** Found anew over this context's connection. */
  protected static FileObject getRemoteItem(ExecutionContextBase context, FileObject remote) {
    // Resolving by path turns a file object from another connection, such as the remote host
    // browser's, into one of this context's connection.
    return context.getRoot().resolveFile(remote.getName().getPath());
  }
}
