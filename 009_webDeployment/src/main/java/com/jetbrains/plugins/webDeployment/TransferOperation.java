/*
 * Copies one remote file onto its project file, unless the context's overwriting strategy refuses,
 * and records the new file's time in the revision tracker.
 */
package com.jetbrains.plugins.webDeployment;

import org.apache.commons.vfs2.FileObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TransferOperation {
  private final FileObject myRemote;
  private final FileObject myLocal;

  public TransferOperation(FileObject remote, FileObject local) {
    myRemote = remote;
    myLocal = local;
  }

  /** False when the overwriting strategy keeps the project file. */
  public boolean perform(ExecutionContext context, ProjectDeploymentRevisionTracker revisionTracker) throws IOException {
    // The project path is derived from the local file object's name.
    File local = new File(DeploymentPathUtils.getLocalPath(myLocal.getName()));
    // The strategy is consulted before anything is written, so a refusal leaves the file and its
    // folders untouched.
    if (!context.myIgnoreOverwritingStrategy.mayOverwrite(context, local)) return false;
    local.getParentFile().mkdirs();
    // The whole remote content is read into memory, then written over any existing file.
    Files.write(local.toPath(), myRemote.getInputStream().readAllBytes());
    // Recorded after the write so the tracker treats the fresh copy as unchanged.
    revisionTracker.fileTransferred(local);
    return true;
  }

  @Override
  public String toString() {
    // "remote -> local" is the line logged for each performed operation.
    return myRemote.getName().getPath() + " -> " + myLocal.getName().getPath();
  }
}
