// Stands in for the host's Ref: a mutable holder of one value.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Ref<T> {
  private T myValue;

  @NotNull
  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }

  public boolean isNull() {
    return myValue == null;
  }
}
