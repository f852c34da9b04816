// Stands in for the host's AsyncPromise: a promise resolved or rejected by its owner, once.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.*;
import java.util.function.Consumer;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public void setResult(@Nullable T result) {
    myFuture.complete(result);
  }

  public void setError(@NotNull String error) {
    setError(new RuntimeException(error));
  }

  public void setError(@NotNull Throwable error) {
    myFuture.completeExceptionally(error);
  }

  @NotNull
  public AsyncPromise<T> rejected(@NotNull Consumer<Throwable> handler) {
    myFuture.whenComplete((result, error) -> {
      if (error != null) handler.accept(error);
    });
    return this;
  }

  @NotNull
  @Override
  public AsyncPromise<T> done(@NotNull Consumer<? super T> done) {
    myFuture.thenAccept(done);
    return this;
  }

  @NotNull
  @Override
  public State getState() {
    return !myFuture.isDone() ? State.PENDING : myFuture.isCompletedExceptionally() ? State.REJECTED : State.SUCCEEDED;
  }

  @Nullable
  @Override
  public T blockingGet(int timeout, @NotNull TimeUnit unit) throws TimeoutException, ExecutionException {
    try {
      return myFuture.get(timeout, unit);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }
}
