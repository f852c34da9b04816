// Stands in for the host's reference to a Node.js interpreter: a path, or none for the node on PATH.
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeJsInterpreterRef {
  private final String myPath;

  private NodeJsInterpreterRef(@Nullable String path) {
    myPath = path;
  }

  @NotNull
  public static NodeJsInterpreterRef create(@Nullable String path) {
    return new NodeJsInterpreterRef(path);
  }

  @NotNull
  public NodeJsLocalInterpreter resolveAsLocal(@NotNull Project project) {
    return new NodeJsLocalInterpreter(myPath == null ? "node" : myPath);
  }
}
