/*
 * Adds the matching remote file object to a local file and its mapping. The constructor is
 * private, so instances come only from create.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import org.apache.commons.vfs2.FileObject;

public class DiffRoot extends LocalMappingDiffRoot {
  private final FileObject myRemote;

  private DiffRoot(VirtualFile local, FileObject remote, DeploymentPathMapping mapping) {
    super(local, mapping);
    myRemote = remote;
  }

  public static DiffRoot create(VirtualFile local, FileObject remote, DeploymentPathMapping mapping) {
    return new DiffRoot(local, remote, mapping);
  }

  public FileObject getRemote() {
    return myRemote;
  }
}
