// Stands in for the host's file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class FileUtil {
  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
  }

  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }
}
