// Stands in for the host's ConcurrentMultiMap: a thread-safe map from a key to a collection of values.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConcurrentMultiMap<K, V> {
  private final Map<K, Collection<V>> myMap = new ConcurrentHashMap<>();

  public void putValue(@NotNull K key, V value) {
    myMap.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(value);
  }

  @Nullable
  public Collection<V> remove(@NotNull K key) {
    return myMap.remove(key);
  }

  public boolean remove(@NotNull K key, V value) {
    boolean[] removed = {false};
    myMap.computeIfPresent(key, (k, values) -> {
      removed[0] = values.remove(value);
      return values.isEmpty() ? null : values;
    });
    return removed[0];
  }
}
