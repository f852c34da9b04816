// Stands in for the host's RegistryValue: one key's value.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public class RegistryValue {
  private final String myValue;

  RegistryValue(@NotNull String value) {
    myValue = value;
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(myValue);
  }

  @NotNull
  public String asString() {
    return myValue;
  }
}
