// Stands in for the host's Registry: a key has the default below unless a system property of its name sets it.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class Registry {
  private static final Map<String, String> DEFAULTS = Map.of("deployment.BouncyCastleJCE", "false", "deployment.macOs.bannedInterfaces", "");

  public static boolean is(@NotNull String key) {
    return get(key).asBoolean();
  }

  @NotNull
  public static RegistryValue get(@NotNull String key) {
    return new RegistryValue(System.getProperty(key, DEFAULTS.getOrDefault(key, "false")));
  }
}
