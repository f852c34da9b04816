// Stands in for the host's RunConfiguration.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface RunConfiguration {
  String getName();

  void setName(String name);

  @NotNull
  Project getProject();
}
