// Stands in for the host's PatternCondition: one condition of a pattern.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public abstract class PatternCondition<T> {
  public PatternCondition(String debugMethodName) {
  }

  public abstract boolean accepts(T t, ProcessingContext context);
}
