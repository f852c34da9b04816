// Stands in for the host's path helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.net.URISyntaxException;

public class PathUtil {
  @NotNull
  public static String getJarPathForClass(@NotNull Class<?> aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
