/*
 * Looks up localized messages by key and fills in their arguments.
 */
package com.jetbrains.plugins.webDeployment;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class WDBundle {
  /**
   * Loaded once when the class is first used.
   */
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.WDBundle");

  private WDBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    // Placeholders are filled in order: "Copied {0}" with "a.txt" gives "Copied a.txt"; an unknown
    // key makes getString throw MissingResourceException.
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
