// Stands in for the host's console builder.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;
import org.jetbrains.annotations.NotNull;

public class TextConsoleBuilder {
  @NotNull
  public ConsoleView getConsole() {
    return new ConsoleView();
  }
}
