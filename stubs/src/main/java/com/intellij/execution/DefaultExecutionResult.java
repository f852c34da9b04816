// Stands in for the host's plain execution result.
package com.intellij.execution;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public class DefaultExecutionResult implements ExecutionResult {
  private final ConsoleView myConsole;
  private final OSProcessHandler myProcessHandler;

  public DefaultExecutionResult() {
    this(null, null);
  }

  public DefaultExecutionResult(ConsoleView console, OSProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  @Override
  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  @Override
  public OSProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
