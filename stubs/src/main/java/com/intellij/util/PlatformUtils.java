// Stands in for the host's product checks: the product is named by the idea.platform.prefix system property.
package com.intellij.util;

public class PlatformUtils {
  public static boolean isRubyMine() {
    return "Ruby".equals(System.getProperty("idea.platform.prefix"));
  }
}
