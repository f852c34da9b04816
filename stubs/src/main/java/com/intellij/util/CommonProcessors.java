// Stands in for the host's CommonProcessors: the processor that stops at the first accepted item.
package com.intellij.util;

import org.jetbrains.annotations.Nullable;

public class CommonProcessors {
  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    protected abstract boolean accept(T t);

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }

    @Nullable
    public T getFoundValue() {
      return myValue;
    }
  }
}
