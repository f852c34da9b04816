// Stands in for the host's Node.js command line helper: the options that open the debugger on a port.
package com.intellij.javascript.nodejs;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class NodeCommandLineUtil {
  public static void addNodeOptionsForDebugging(@NotNull GeneralCommandLine commandLine, @NotNull List<String> nodeOptions, int debugPort,
                                                boolean inspector, @NotNull NodeJsLocalInterpreter interpreter, boolean breakOnStart) {
    nodeOptions.forEach(commandLine::addParameter);
    commandLine.addParameter((inspector ? "--inspect" : "--debug") + (breakOnStart ? "-brk=" : "=") + debugPort);
  }
}
