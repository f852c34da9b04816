// Stands in for the host's Application.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application extends Disposable {
  <T> T getService(@NotNull Class<T> serviceClass);

  @NotNull
  Future<?> executeOnPooledThread(@NotNull Runnable action);

  @NotNull
  <T> Future<T> executeOnPooledThread(@NotNull Callable<T> action);

  void invokeLater(@NotNull Runnable runnable);

  void invokeAndWait(@NotNull Runnable runnable);

  boolean isDispatchThread();

  boolean isUnitTestMode();

  @NotNull
  MessageBus getMessageBus();
}
