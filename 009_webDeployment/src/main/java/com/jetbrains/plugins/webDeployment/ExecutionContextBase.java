/*
 * Bundles a task's project and server with a connection, so that tasks can open it in a
 * try-with-resources block and have it released on exit only when it was opened here.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.*;
import org.apache.commons.vfs2.*;

/** A task's project and server, and its connection, opened here unless one is handed in. */
public class ExecutionContextBase implements AutoCloseable {
  public final Project project;
  public final Deployable server;
  public final ConnectionOwner owner;
  private final RemoteConnection myConnection;
  private final boolean myOwnConnection;

  public ExecutionContextBase(Project project, Deployable server, ConnectionOwner owner, RemoteConnection connection, String title, ProgressIndicator pi)
    throws FileSystemException {
    this.project = project;
    this.server = server;
    this.owner = owner;
    // Remembered so close releases only a connection this object opened; one handed in stays with
    // its caller, open after close.
    myOwnConnection = connection == null;
    // With no connection given, one is opened through the connection manager for the owner and
    // title, using the server's settings unchanged.
    myConnection = connection != null ? connection : RemoteConnectionManager.getInstance().openConnection(owner, title, server, FileTransferConfig.Origin.Unchanged, null, pi);
  }

  public FileObject getRoot() {
    // The root is resolved again from the connection's file system on each call rather than
    // stored.
    return myConnection.getFileSystem().resolveFile(myConnection.getRootName());
  }

  @Override
  public void close() {
    if (myOwnConnection) myConnection.release();
  }
}
