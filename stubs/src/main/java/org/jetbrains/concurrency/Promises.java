// Stands in for the host's Promises: promises that are already settled.
package org.jetbrains.concurrency;

import org.jetbrains.annotations.NotNull;

public final class Promises {
  @NotNull
  public static <T> Promise<T> resolvedPromise() {
    return Promise.resolve(null);
  }

  @NotNull
  public static <T> Promise<T> rejectedPromise() {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError("rejected");
    return promise;
  }
}
