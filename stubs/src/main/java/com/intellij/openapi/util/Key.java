// Stands in for the host's Key: a typed value attached to any holder, kept while the holder lives.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class Key<T> {
  private final String myName;
  private final Map<Object, T> myValues = Collections.synchronizedMap(new WeakHashMap<>());

  private Key(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> Key<T> create(@NotNull String name) {
    return new Key<>(name);
  }

  @Nullable
  public T get(@Nullable Object holder) {
    return holder == null ? null : myValues.get(holder);
  }

  public void set(@NotNull Object holder, @Nullable T value) {
    if (value == null) myValues.remove(holder);
    else myValues.put(holder, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
