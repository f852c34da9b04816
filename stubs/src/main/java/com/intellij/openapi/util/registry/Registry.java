// Stands in for the host's Registry: a key is off unless a system property of its name turns it on.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public class Registry {
  public static boolean is(@NotNull String key) {
    return Boolean.getBoolean(key);
  }
}
