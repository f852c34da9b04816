// Stands in for the host's Alarm: runs requests after a delay until cancelled or disposed with its parent.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm implements Disposable {
  private static final ScheduledExecutorService ourExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "Alarm");
    thread.setDaemon(true);
    return thread;
  });
  private final List<Future<?>> myRequests = new CopyOnWriteArrayList<>();
  private volatile boolean myDisposed;

  public enum ThreadToUse {POOLED_THREAD}

  public Alarm(@NotNull ThreadToUse threadToUse, @NotNull Disposable parentDisposable) {
    Disposer.register(parentDisposable, this);
  }

  public void addRequest(@NotNull Runnable request, int delayMillis) {
    myRequests.removeIf(Future::isDone);
    if (!myDisposed) myRequests.add(ourExecutor.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
  }

  public void cancelAllRequests() {
    for (Future<?> request : myRequests) request.cancel(false);
    myRequests.clear();
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    cancelAllRequests();
  }
}
