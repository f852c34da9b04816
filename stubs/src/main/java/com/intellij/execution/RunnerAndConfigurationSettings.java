// Stands in for the host's stored run configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import org.jetbrains.annotations.NotNull;

public class RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;

  public RunnerAndConfigurationSettings(@NotNull RunConfiguration configuration) {
    myConfiguration = configuration;
  }

  @NotNull
  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public String getName() {
    return myConfiguration.getName();
  }
}
