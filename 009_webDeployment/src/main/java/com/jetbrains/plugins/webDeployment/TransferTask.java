/*
 * Runs a file transfer as a task: a subclass builds the full list of operations over one
 * connection, the errors found while building are logged, and the operations are then performed
 * one by one, each performed one logged.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.progress.*;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.FileTransferToolWindow;
import org.apache.commons.vfs2.FileSystemException;

import java.io.IOException;
import java.util.List;

import static com.intellij.execution.ui.ConsoleViewContentType.*;

public abstract class TransferTask extends Task {
  /**
   * The private constructor leaves only nested classes able to extend the task.
   */
  private TransferTask(Project project, String title) {
    super(project, title);
  }

  /** Builds the whole list of operations, reports the errors met, then performs the operations. */
  public abstract static class ListBased extends TransferTask {
    /**
     * Pairs the operations to perform with the errors met while listing them; the errors are
     * logged before the first operation is performed.
     */
    public static class ResultWithErrors {
      private final List<TransferOperation> myOperations;
      private final DeploymentPathUtils.ErrorsAndExclusions myErrors;

      public ResultWithErrors(List<TransferOperation> operations, DeploymentPathUtils.ErrorsAndExclusions errors) {
        myOperations = operations;
        myErrors = errors;
      }
    }

    private final ConnectionOwner myOwner;
    private final PublishConfig myPublishConfig;
    private final Deployable myServer;
    private final ProjectDeploymentRevisionTracker myRevisionTracker;

    protected ListBased(Project project, ConnectionOwner owner, boolean upload, PublishConfig publishConfig, Deployable server, String title,
                        boolean canBeCancelled, boolean background, boolean showSummary, ProjectDeploymentRevisionTracker revisionTracker) {
      super(project, title);
      myOwner = owner;
      myPublishConfig = publishConfig;
      myServer = server;
      myRevisionTracker = revisionTracker;
    }

    /**
     * Called with the same context the operations later run in, so it may also set the context's
     * overwriting strategy.
     */
    protected abstract ResultWithErrors buildOperationsList(ExecutionContext context) throws FileSystemException;

    /**
     * Null makes run open a connection for the owner and release it at the end; a returned
     * connection is reused and not released.
     */
    protected RemoteConnection getExistingConnection() {
      return null;
    }

    @Override
    public void run(ProgressIndicator indicator) {
      // The context is closed when the block exits, whether the list completes or an exception
      // stops it.
      try (ExecutionContext context = new ExecutionContext(myProject, myServer, myOwner, getExistingConnection(), myTitle, indicator)) {
        ResultWithErrors result = buildOperationsList(context);
        result.myErrors.forEach(error -> print(error, ERROR_OUTPUT));
        for (TransferOperation operation : result.myOperations) {
          // Operations the strategy refused return false and are not logged.
          if (operation.perform(context, myRevisionTracker)) print(operation.toString(), NORMAL_OUTPUT);
        }
      }
      catch (IOException e) {
        // One IOException, while building or performing, stops all remaining operations, and only
        // its message reaches the log.
        print(e.getMessage(), ERROR_OUTPUT);
      }
    }

    private void print(String message, ConsoleViewContentType type) {
      // Every message goes to this server's file transfer log with a timestamp, filtered by the
      // configured trace level.
      FileTransferToolWindow.printWithTimestamp(myProject, myServer, message, type, myPublishConfig.getTraceLevel());
    }
  }
}
