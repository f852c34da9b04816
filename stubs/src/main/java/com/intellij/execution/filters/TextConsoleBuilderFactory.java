// Stands in for the host's factory of console builders.
package com.intellij.execution.filters;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class TextConsoleBuilderFactory {
  public static TextConsoleBuilderFactory getInstance() {
    return ApplicationManager.getApplication().getService(TextConsoleBuilderFactory.class);
  }

  @NotNull
  public TextConsoleBuilder createBuilder(@NotNull Project project) {
    // Ignores the project, which the host's builder uses.
    return new TextConsoleBuilder();
  }
}
