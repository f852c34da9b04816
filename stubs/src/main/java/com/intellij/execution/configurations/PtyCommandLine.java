// Stands in for the host's command line run under a terminal: here through `script`, so prompts such as ssh's reach the output and answers reach the command.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PtyCommandLine extends GeneralCommandLine {
  private boolean myConsoleMode = true;

  public void setConsoleMode(boolean consoleMode) {
    myConsoleMode = consoleMode;
  }

  @NotNull
  @Override
  protected List<String> buildCommand() {
    StringBuilder shell = new StringBuilder(myConsoleMode ? "exec" : "stty -echo; exec");
    for (String part : super.buildCommand()) shell.append(" '").append(part.replace("'", "'\\''")).append('\'');
    return List.of("script", "-qefc", shell.toString(), "/dev/null");
  }
}
