// Stands in for the host's RunManager: the run configurations of a project and the selected one.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RunManager {
  private final Project myProject;
  /**
   * Kept only in memory for this stub's life, unlike the host's RunManager, which saves a
   * project's configurations with the project.
   */
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<>();
  private RunnerAndConfigurationSettings mySelected;

  public RunManager(@NotNull Project project) {
    myProject = project;
  }

  public static RunManager getInstance(@NotNull Project project) {
    return project.getService(RunManager.class);
  }

  @NotNull
  public RunnerAndConfigurationSettings createConfiguration(@NotNull String name, @NotNull ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    configuration.setName(name);
    return new RunnerAndConfigurationSettings(configuration);
  }

  public synchronized void addConfiguration(@NotNull RunnerAndConfigurationSettings settings) {
    mySettings.add(settings);
  }

  @NotNull
  public synchronized List<RunnerAndConfigurationSettings> getAllSettings() {
    return new ArrayList<>(mySettings);
  }

  @Nullable
  public synchronized RunnerAndConfigurationSettings getSelectedConfiguration() {
    return mySelected;
  }

  public synchronized void setSelectedConfiguration(@Nullable RunnerAndConfigurationSettings settings) {
    mySelected = settings;
  }
}
