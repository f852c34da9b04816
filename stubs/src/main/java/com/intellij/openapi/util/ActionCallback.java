// Stands in for the host's ActionCallback: runs what waits for it once it is done.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CompletableFuture;

public class ActionCallback {
  private final CompletableFuture<Void> myDone = new CompletableFuture<>();

  public void setDone() {
    myDone.complete(null);
  }

  @NotNull
  public ActionCallback doWhenDone(@NotNull Runnable runnable) {
    myDone.thenRun(runnable);
    return this;
  }
}
