// Stands in for the host's base of run configurations: the project and the name.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class RunConfigurationBase implements RunConfiguration {
  private final Project myProject;
  private String myName;

  protected RunConfigurationBase(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    myProject = project;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }
}
