// Stands in for the host's Java EE message bundle.
package com.intellij.javaee;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class J2EEBundle {
  @NotNull
  public static String message(@NotNull String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.J2EEBundle").getString(key), params);
  }
}
