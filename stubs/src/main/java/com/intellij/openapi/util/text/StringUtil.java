// Stands in for the host's StringUtil: the string helpers the parts call.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringUtil {
  public static boolean containsChar(String value, char c) {
    return value.indexOf(c) >= 0;
  }

  public static boolean isNotEmpty(String s) {
    return s != null && !s.isEmpty();
  }

  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.trim().isEmpty();
  }

  @NotNull
  public static String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  @Nullable
  public static String nullize(@Nullable String s, boolean nullizeSpaces) {
    return (nullizeSpaces ? isEmptyOrSpaces(s) : isEmpty(s)) ? null : s;
  }

  @NotNull
  public static String join(@NotNull String[] strings, @NotNull String separator) {
    return String.join(separator, strings);
  }

  public static boolean containsIgnoreCase(@NotNull String where, @NotNull String what) {
    // This lower-cases both strings with the default locale, while the host compares them char by
    // char, ignoring case.
    return where.toLowerCase().contains(what.toLowerCase());
  }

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
