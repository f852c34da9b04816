// Stands in for the host's Java EE server instance: the run configuration's server and its deployment status manager.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

public class JavaeeServerInstanceImpl implements JavaeeServerInstance {
  private final CommonModel myCommonModel;
  private final DeploymentStatusManager myStatusManager;

  public JavaeeServerInstanceImpl(@NotNull CommonModel commonModel, @NotNull DeploymentStatusManager statusManager) {
    myCommonModel = commonModel;
    myStatusManager = statusManager;
  }

  @NotNull
  @Override
  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  @NotNull
  public DeploymentStatusManager getStatusManager() {
    return myStatusManager;
  }
}
