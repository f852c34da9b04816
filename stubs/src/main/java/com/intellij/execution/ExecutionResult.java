// Stands in for the host's result of starting a run: its console and process.
package com.intellij.execution;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public interface ExecutionResult {
  ConsoleView getExecutionConsole();

  OSProcessHandler getProcessHandler();
}
