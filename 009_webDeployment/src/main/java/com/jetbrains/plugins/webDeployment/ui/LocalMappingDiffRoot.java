/*
 * Immutable pair of a local file and the deployment path mapping it belongs to, which DiffRoot
 * extends with a remote file.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;

public class LocalMappingDiffRoot {
  private final VirtualFile myLocal;
  private final DeploymentPathMapping myMapping;

  public LocalMappingDiffRoot(VirtualFile local, DeploymentPathMapping mapping) {
    myLocal = local;
    myMapping = mapping;
  }

  public VirtualFile getLocal() {
    return myLocal;
  }

  public DeploymentPathMapping getMapping() {
    return myMapping;
  }
}
