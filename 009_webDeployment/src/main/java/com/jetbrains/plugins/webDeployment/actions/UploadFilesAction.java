/*
 * Finds the existing project files that the given server files are deployed from.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.vfs.*;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.config.*;
import org.apache.commons.vfs2.FileObject;

import java.util.*;

public final class UploadFilesAction {
  private UploadFilesAction() {
  }

  /** The project files, those that exist, deployed to the server files. */
  public static List<VirtualFile> getLocalRoots(PublishConfig publishConfig, FileObject[] remoteFiles, Deployable server) {
    List<VirtualFile> result = new ArrayList<>();
    for (FileObject remote : remoteFiles) {
      // Null when no mapping covers the remote path.
      String local = DeploymentPathUtils.mapPath(publishConfig, server, remote.getName().getPath(), false);
      // Existence is checked on disk first, so only present files are looked up; results follow
      // the input order and duplicates are kept.
      if (local != null && new java.io.File(local).exists()) result.add(LocalFileSystem.getInstance().findFileByPath(local));
    }
    return result;
  }
}
