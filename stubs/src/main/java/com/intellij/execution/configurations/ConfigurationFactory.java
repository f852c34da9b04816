// Stands in for the host's ConfigurationFactory: builds the configurations of one type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(@NotNull ConfigurationType type) {
    myType = type;
  }

  @NotNull
  public String getName() {
    return myType.getDisplayName();
  }

  @NotNull
  public abstract RunConfiguration createTemplateConfiguration(@NotNull Project project);
}
