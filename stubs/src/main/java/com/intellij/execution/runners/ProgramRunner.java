// Stands in for the host's program runner extension: starts a configuration for an executor.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProgramRunner<Settings> {
  ExtensionPointName<ProgramRunner<?>> PROGRAM_RUNNER_EP = ExtensionPointName.create("com.intellij.programRunner");

  @Nullable
  static ProgramRunner<?> getRunner(@NotNull String executorId, @NotNull RunConfiguration profile) {
    return PROGRAM_RUNNER_EP.getExtensionList().stream().filter(r -> r.canRun(executorId, profile)).findFirst().orElse(null);
  }

  boolean canRun(@NotNull String executorId, @NotNull RunConfiguration profile);

  /**
   * This stub gives back a result, whereas the host's execute returns nothing.
   */
  @Nullable
  ExecutionResult execute(@NotNull ExecutionEnvironment environment) throws ExecutionException;
}
