// Stands in for the host's XmlPatterns: patterns of XML attribute values and tags.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

public class XmlPatterns {
  @NotNull
  public static XmlAttributeValuePattern xmlAttributeValue() {
    return new XmlAttributeValuePattern();
  }

  @NotNull
  public static XmlTagPattern xmlTag() {
    return new XmlTagPattern();
  }
}
