// Stands in for the host's SystemInfo: facts about the running OS and Java.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class SystemInfo {
  private static final String OS_NAME = System.getProperty("os.name").toLowerCase();
  public static final boolean isWindows = OS_NAME.startsWith("windows");
  public static final boolean isMac = OS_NAME.startsWith("mac");
  public static final boolean isFileSystemCaseSensitive = !isWindows && !isMac;

  public static boolean isJavaVersionAtLeast(@NotNull String version) {
    // Only the feature number counts here, so "11.0.9" passes on any Java 11; the host also
    // compares the later parts.
    String feature = (version.startsWith("1.") ? version.substring(2) : version).split("\\.")[0];
    return Runtime.version().feature() >= Integer.parseInt(feature);
  }
}
