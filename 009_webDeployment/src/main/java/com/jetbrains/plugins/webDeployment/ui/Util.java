/*
 * Static helpers, of which runWithTimeout bounds how long a caller waits for work done on a pooled
 * thread.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Util {
  private Util() {
  }

  /** Runs the computation on a pooled thread and waits for its result at most timeout milliseconds. */
  public static <T> T runWithTimeout(long timeout, @NotNull Callable<T> computation) throws TimeoutException {
    Future<T> future = ApplicationManager.getApplication().executeOnPooledThread(computation);
    try {
      return future.get(timeout, TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException e) {
      // On timeout the task is cancelled with interruption, and the caller still gets the
      // TimeoutException.
      future.cancel(true);
      throw e;
    }
    catch (InterruptedException | ExecutionException e) {
      // Interruption and failures inside the computation are wrapped unchecked, so
      // TimeoutException is the only checked exception callers see.
      throw new IllegalStateException(e);
    }
  }
}
