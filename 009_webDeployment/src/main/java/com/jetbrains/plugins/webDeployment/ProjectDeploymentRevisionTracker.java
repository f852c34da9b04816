/*
 * Records, per project file, the modification time it had when last transferred, so callers can
 * tell whether it has been edited since; one tracker is kept per project as a service.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectDeploymentRevisionTracker {
  private final Map<File, Long> myRevisions = new ConcurrentHashMap<>();

  public static ProjectDeploymentRevisionTracker getInstance(Project project) {
    return project.getService(ProjectDeploymentRevisionTracker.class);
  }

  public void fileTransferred(File file) {
    // Called after each download, so the time recorded is that of the newly written file.
    myRevisions.put(file, file.lastModified());
  }

  public boolean isChangedSinceTransfer(File file) {
    // A missing file is never changed; an untracked file falls back to its own time and so reads
    // as unchanged. With 1000 recorded and 2000 now the result is true.
    return file.exists() && myRevisions.getOrDefault(file, file.lastModified()) != file.lastModified();
  }
}
