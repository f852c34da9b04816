package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;

/** A project file to compare, with the mapping that deploys it. */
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
