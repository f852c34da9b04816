// Stands in for the host's file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;

public class FileUtil {
  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
  }

  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  @NotNull
  public static File createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException {
    File dir = File.createTempFile(prefix, suffix);
    if (!dir.delete() || !dir.mkdir()) throw new IOException("Cannot create directory " + dir);
    return dir;
  }

  public static boolean createDirectory(@NotNull File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }
}
