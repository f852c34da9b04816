// Stands in for the host's execution environment: the executor, the configuration and its project.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final RunConfiguration myRunProfile;

  public ExecutionEnvironment(@NotNull Executor executor, @NotNull RunConfiguration runProfile) {
    myExecutor = executor;
    myRunProfile = runProfile;
  }

  @NotNull
  public Executor getExecutor() {
    return myExecutor;
  }

  @NotNull
  public RunConfiguration getRunProfile() {
    return myRunProfile;
  }

  @NotNull
  public Project getProject() {
    // The project comes from the run configuration here, whereas the host's environment keeps its
    // own project.
    return myRunProfile.getProject();
  }
}
