// Stands in for the host's executor: how a configuration is started (Run, Debug), by its id.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public class Executor {
  private final String myId;

  public Executor(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public String getId() {
    return myId;
  }
}
