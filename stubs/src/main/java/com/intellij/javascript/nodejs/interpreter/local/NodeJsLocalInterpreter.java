// Stands in for the host's Node.js interpreter on this machine.
package com.intellij.javascript.nodejs.interpreter.local;

import org.jetbrains.annotations.NotNull;

public class NodeJsLocalInterpreter {
  private final String myPath;

  public NodeJsLocalInterpreter(@NotNull String path) {
    myPath = path;
  }

  @NotNull
  public String getInterpreterSystemDependentPath() {
    return myPath;
  }
}
