// Stands in for the host's StringPattern: tests on strings.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class StringPattern extends ObjectPattern<String, StringPattern> {
  public StringPattern() {
    super(String.class);
  }

  @NotNull
  public StringPattern oneOf(String... values) {
    return with((s, context) -> Arrays.asList(values).contains(s));
  }

  @NotNull
  public StringPattern equalTo(String value) {
    return with((s, context) -> value.equals(s));
  }
}
