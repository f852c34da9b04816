// Stands in for the host's Promise: a result that comes later, or an error.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * The host's Promise also declares methods such as then, onSuccess and onError, which this stub
 * leaves out.
 */
public interface Promise<T> {
  enum State {PENDING, SUCCEEDED, REJECTED}

  @NotNull
  static <T> Promise<T> resolve(T result) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
    return promise;
  }

  @NotNull
  State getState();

  @NotNull
  Promise<T> done(@NotNull Consumer<? super T> done);

  @Nullable
  T blockingGet(int timeout, @NotNull TimeUnit unit) throws TimeoutException, ExecutionException;
}
