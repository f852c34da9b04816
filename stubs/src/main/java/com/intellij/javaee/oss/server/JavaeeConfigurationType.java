// Stands in for the host's Java EE server run configuration type: builds configurations from the models and startup policy it creates.
package com.intellij.javaee.oss.server;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class JavaeeConfigurationType implements ConfigurationType {
  private final JavaeeIntegration myIntegration;

  protected JavaeeConfigurationType(@NotNull JavaeeIntegration integration) {
    myIntegration = integration;
  }

  @Override
  public String getDisplayName() {
    return myIntegration.getName();
  }

  @NotNull
  public CommonModel createConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, boolean local) {
    return new CommonModel(project, factory, local ? createLocalModel() : createRemoteModel(),
                           isJavaStartupPolicy() ? createJavaStartupPolicy() : createStartupPolicy());
  }

  @NotNull
  protected abstract ServerModel createLocalModel();

  @NotNull
  protected abstract ServerModel createRemoteModel();

  protected abstract boolean isJavaStartupPolicy();

  @NotNull
  protected abstract JavaCommandLineStartupPolicy createJavaStartupPolicy();

  @NotNull
  protected abstract ExecutableObjectStartupPolicy createStartupPolicy();
}
