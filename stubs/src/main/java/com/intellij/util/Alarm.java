// Stands in for the host's Alarm: delayed requests until cancelled or disposed; component ones on the Swing thread while it shows.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.util.Map;
import java.util.concurrent.*;

public class Alarm implements Disposable {
  private static final ScheduledExecutorService ourExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "Alarm");
    thread.setDaemon(true);
    return thread;
  });
  private final Map<Future<?>, Runnable> myRequests = new ConcurrentHashMap<>();
  private volatile boolean myDisposed;
  private JComponent myComponent;

  public enum ThreadToUse {POOLED_THREAD}

  /**
   * The thread argument is ignored.
   */
  public Alarm(@NotNull ThreadToUse threadToUse, @NotNull Disposable parentDisposable) {
    this(parentDisposable);
  }

  /**
   * Unlike the host's Alarm, which uses the Swing thread when built from a parent alone, plain
   * requests here run on one daemon thread that every alarm shares.
   */
  public Alarm(@NotNull Disposable parentDisposable) {
    Disposer.register(parentDisposable, this);
  }

  public void setActivationComponent(@NotNull JComponent component) {
    myComponent = component;
  }

  public void addRequest(@NotNull Runnable request, int delayMillis) {
    add(request, request, delayMillis);
  }

  public void addComponentRequest(@NotNull Runnable request, int delayMillis) {
    add(request, () -> SwingUtilities.invokeLater(() -> {
      if (myComponent == null || myComponent.isShowing()) request.run();
    }), delayMillis);
  }

  private void add(Runnable request, Runnable task, int delayMillis) {
    myRequests.keySet().removeIf(Future::isDone);
    if (!myDisposed) myRequests.put(ourExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS), request);
  }

  public void cancelRequest(@NotNull Runnable request) {
    myRequests.forEach((future, task) -> {
      if (task == request) future.cancel(false);
    });
  }

  public void cancelAllRequests() {
    for (Future<?> request : myRequests.keySet()) request.cancel(false);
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
