// Stands in for the host's StringUtil: the string helpers the parts call.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;

public class StringUtil {
  public static boolean containsChar(String value, char c) {
    return value.indexOf(c) >= 0;
  }

  public static boolean isNotEmpty(String s) {
    return s != null && !s.isEmpty();
  }

  /** Escapes the string as it would stand in a Java string literal. */
  @NotNull
  public static String escapeStringCharacters(String s) {
    StringBuilder result = new StringBuilder();
    for (char c : s.toCharArray()) {
      int escape = "\b\t\n\f\r\"\\".indexOf(c);
      if (escape >= 0) result.append('\\').append("btnfr\"\\".charAt(escape));
      else if (c < ' ') result.append(String.format("\\u%04x", (int)c));
      else result.append(c);
    }
    return result.toString();
  }
}
