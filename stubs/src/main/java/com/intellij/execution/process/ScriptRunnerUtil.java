// Stands in for the host's helper that runs a command line and gives its standard output.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public class ScriptRunnerUtil {
  @NotNull
  public static String getProcessOutput(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    Process process = commandLine.createProcess();
    try {
      process.getOutputStream().close();
      String output = new String(process.getInputStream().readAllBytes());
      process.waitFor();
      return output;
    }
    catch (IOException | InterruptedException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }
}
