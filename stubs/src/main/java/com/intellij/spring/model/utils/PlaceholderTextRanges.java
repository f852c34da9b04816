// Stands in for the Spring plug-in's PlaceholderTextRanges: the insides of outermost placeholders.
package com.intellij.spring.model.utils;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlaceholderTextRanges {
  @NotNull
  public static Set<TextRange> getPlaceholderRanges(String s, String prefix, String suffix) {
    Set<TextRange> result = new LinkedHashSet<>();
    int depth = 0;
    int start = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.startsWith(prefix, i)) {
        if (depth++ == 0) start = i + prefix.length();
        i += prefix.length() - 1;
      }
      else if (depth > 0 && s.startsWith(suffix, i)) {
        if (--depth == 0) result.add(new TextRange(start, i));
        i += suffix.length() - 1;
      }
    }
    return result;
  }
}
