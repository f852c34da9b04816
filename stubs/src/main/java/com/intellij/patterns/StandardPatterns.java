// Stands in for the host's StandardPatterns: string patterns and negation.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

public class StandardPatterns {
  @NotNull
  public static StringPattern string() {
    return new StringPattern();
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <T> ElementPattern<T> not(ElementPattern<T> pattern) {
    return (ElementPattern<T>)new ObjectPattern.Capture<>(Object.class).with((o, context) -> !pattern.accepts(o, context));
  }
}
