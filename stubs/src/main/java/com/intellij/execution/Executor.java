// Stands in for the host's executor: how a configuration is started (Run, Debug), by its id.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public class Executor {
  public Executor(@NotNull String id) {
  }
}
