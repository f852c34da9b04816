// Stands in for the host's UIUtil.
package com.intellij.util.ui;

public class UIUtil {
  public static String removeMnemonic(String text) {
    return text.replaceFirst("&", "");
  }
}
