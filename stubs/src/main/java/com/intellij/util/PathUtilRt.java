// Stands in for the host's path helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public class PathUtilRt {
  @NotNull
  public static String getFileName(@NotNull String path) {
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }
}
