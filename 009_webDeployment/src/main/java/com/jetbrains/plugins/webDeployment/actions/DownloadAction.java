/*
 * Downloads files from a deployment server into the project, starting either from local files
 * whose server copies are fetched or from selected remote files. The action's execute passes its
 * selection to the static download method. That method saves open documents under the affected
 * local roots, logs a title to the transfer console, then hands a list-based transfer task to
 * ProgressManager. The task's buildOperationsList turns the roots into transfer operations plus
 * collected errors, using scanFiles for local roots or a refresh-and-process pass for remote
 * roots. Its onFinished then runs an optional callback.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeList;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.AlwaysAsk;
import com.jetbrains.plugins.webDeployment.AutoUploadComponent;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.DistinctRootsCollections;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.IgnoreOverwritingStrategy;
import com.jetbrains.plugins.webDeployment.ProjectDeploymentRevisionTracker;
import com.jetbrains.plugins.webDeployment.TransferOperation;
import com.jetbrains.plugins.webDeployment.TransferTask;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.ui.FileTransferToolWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadAction extends LoadFilesAction {
  @Override
  protected boolean isHandleVcsChanges() {
    return false;
  }

  @Override
  @Nls
  @NotNull
  protected String getLoadHereMessage() {
    return WDBundle.message("action.title.download.from.here");
  }

  @Override
  @Nls
  @NotNull
  protected String getLoadToServerMessage(final Deployable server) {
    return WDBundle.message("action.title.download", server.getName());
  }

  @Override
  @Nls
  @NotNull
  protected String getServerChooserTitle() {
    return WDBundle.message("choose.server.to.download.from");
  }

  @Override
  protected void execute(@NotNull final Project project, final PublishConfig publishConfig, @NotNull final Deployable server,
                         final Change[] changes,
                         final ChangeList[] changeLists,
                         final FileObject[] remoteFiles,
                         @Nullable final RemoteConnection connection, final Collection<VirtualFile> roots) {
    // A null roots collection becomes null local files, so download works from remoteFiles
    // instead; no callback is passed and the AlwaysAsk overwriting strategy is used.
    download(project, server, connection, remoteFiles, roots == null ? null : roots.toArray(VirtualFile.EMPTY_ARRAY), null,
             AlwaysAsk.INSTANCE);
  }


  /**
   * localFiles takes precedence whenever it is non-null; otherwise remoteFiles must be non-null,
   * as the assert below requires. A null connection leaves the task without an existing connection
   * to reuse, and callback, if given, runs after the task finishes.
   */
  public static void download(@NotNull final Project project,
                              @NotNull final Deployable server,
                              @Nullable final RemoteConnection connection,
                              @Nullable final FileObject[] remoteFiles,
                              @Nullable final VirtualFile[] localFiles,
                              @Nullable final Runnable callback,
                              @NotNull final IgnoreOverwritingStrategy ignoreOverwritingStrategy) {

    final PublishConfig publishConfig = PublishConfig.getInstance(project);
    // DistinctVFilesRootsCollection collapses the selection to distinct roots before their open
    // documents are saved silently.
    if (localFiles != null) {
      final Collection<VirtualFile> roots = new VfsUtilCore.DistinctVFilesRootsCollection(localFiles);
      AutoUploadComponent.saveDocumentsSilently(project, roots);
    }
    else {
      assert remoteFiles != null : "Remote files should be provided";
      // With only remote files, the local roots whose documents are saved are derived from them
      // through the publish config and the server.
      AutoUploadComponent.saveDocumentsSilently(project, UploadFilesAction.getLocalRoots(publishConfig, remoteFiles, server));
    }
    final String title = WDBundle.message("download.from", server.getName());


    // The title is echoed to the transfer console at the configured trace level before the task
    // starts.
    FileTransferToolWindow.printWithTimestamp(project, server, title, ConsoleViewContentType.SYSTEM_OUTPUT, publishConfig.getTraceLevel());
    final TransferTask.ListBased task = new TransferTask.ListBased(project, ConnectionOwnerFactory.createConnectionOwner(project),
                                                                   false,
                                                                   publishConfig,
                                                                   server, title,
                                                                   true,
                                                                   true,
                                                                   true,
                                                                   ProjectDeploymentRevisionTracker.getInstance(project)) {
      @Override
      protected ResultWithErrors buildOperationsList(final ExecutionContext context) throws FileSystemException {
        // The overwrite strategy is set on the context before any scanning, so every operation
        // built below is made under it.
        context.setIgnoreOverwritingStrategy(ignoreOverwritingStrategy);
        if (localFiles != null) {
           // The local roots are recomputed here from the same array rather than reusing the
           // collection built for saving.
           return scanFiles(context, new VfsUtilCore.DistinctVFilesRootsCollection(localFiles));
        }
        else {
          // Remote files are grouped as distinct roots, and all of them append into one shared
          // result list while their errors are merged.
          DistinctRootsCollections.FileObjects downloadRoots = new DistinctRootsCollections.FileObjects(remoteFiles);
          List<TransferOperation> result = new ArrayList<TransferOperation>();
          DeploymentPathUtils.ErrorsAndExclusions errors = new DeploymentPathUtils.ErrorsAndExclusions();
          for (FileObject downloadRoot : downloadRoots) {
            // Each remote root is refreshed before processOutgoing walks it, so the operations are
            // built from its current state.
            DeploymentPathUtils.refreshRemoteFile(downloadRoot, context);
            DeploymentPathUtils.ErrorsAndExclusions e = DeploymentPathUtils.processOutgoing(downloadRoot, result, context);

            errors.addAll(e);
          }
          return new ResultWithErrors(result, errors);
        }
      }

      @Override
      protected RemoteConnection getExistingConnection() {
        return connection;
      }

      @Override
      public void onFinished() {
        // The base onFinished runs first and only then the caller's callback.
        super.onFinished();
        if (callback != null) {
          callback.run();
        }
      }
    };
    // The task is handed to ProgressManager to run.
    ProgressManager.getInstance().run(task);
  }


  /**
   * Builds download operations for local roots: each root's path becomes a local FileObject, and
   * processIncoming appends its operations to one shared list. Per-root errors and exclusions are
   * merged into the single result, and an empty roots collection yields empty lists.
   */
  public static TransferTask.ListBased.ResultWithErrors scanFiles(final ExecutionContext context, Collection<VirtualFile> roots) throws FileSystemException {
    final List<TransferOperation> result = new ArrayList<TransferOperation>();
    final DeploymentPathUtils.ErrorsAndExclusions errors = new DeploymentPathUtils.ErrorsAndExclusions();
    for (VirtualFile root : roots) {
      DeploymentPathUtils.ErrorsAndExclusions e =
        DeploymentPathUtils.processIncoming(DeploymentPathUtils.getLocalFile(root.getPath()), context, result);
      errors.addAll(e);
    }
    return new TransferTask.ListBased.ResultWithErrors(result, errors);
  }

}
