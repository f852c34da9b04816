// Stands in for the host's Java EE run configuration: its project, server model, startup policy and deployments.
package com.intellij.javaee.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CommonModel extends RunConfigurationBase {
  private final ServerModel myServerModel;
  private final Object myStartupPolicy;
  private final List<DeploymentModel> myDeploymentModels = new ArrayList<>();

  public CommonModel(@NotNull Project project, @NotNull ConfigurationFactory factory, @NotNull ServerModel serverModel, @NotNull Object startupPolicy) {
    super(project, factory);
    myServerModel = serverModel;
    myStartupPolicy = startupPolicy;
    serverModel.setCommonModel(this);
  }

  @NotNull
  public ServerModel getServerModel() {
    return myServerModel;
  }

  @NotNull
  public Object getStartupPolicy() {
    return myStartupPolicy;
  }

  @NotNull
  public List<DeploymentModel> getDeploymentModels() {
    return myDeploymentModels;
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    myServerModel.checkConfiguration();
  }
}
