/*
 * Shows a diff of one mapped file. Subclasses fetch both sides through getFullData, and perform
 * reads them into strings and opens a simple diff under the task title.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.diff.DiffManager;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.ui.*;
import org.apache.commons.vfs2.*;

import java.io.IOException;

/** Shows a project file beside its server version; a missing side shows empty. */
public abstract class CompareLocalVsRemoteTask extends LocalVsRemoteTaskBase {
  private final LocalMappingDiffRoot myRoot;

  protected CompareLocalVsRemoteTask(Project project, String title, Deployable server, String toolWindowId, LocalMappingDiffRoot root) {
    super(project, title, server);
    myRoot = root;
  }

  protected abstract DiffRoot getFullData(ExecutionContextBase context, LocalMappingDiffRoot root) throws FileSystemException;

  @Override
  protected void perform(ExecutionContextBase context) throws IOException {
    DiffRoot data = getFullData(context, myRoot);
    // A null local file gives empty text, and so does a server entry that is not a plain file,
    // such as a missing one. Both sides decode with the platform default charset.
    String local = data.getLocal() == null ? "" : new String(data.getLocal().contentsToByteArray());
    String remote = data.getRemote().getType() == FileType.FILE ? new String(data.getRemote().getInputStream().readAllBytes()) : "";
    DiffManager.getInstance().showDiff(myProject, new SimpleDiffRequest(myTitle, local, remote));
  }
}
