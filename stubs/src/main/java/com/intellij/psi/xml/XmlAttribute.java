// Stands in for the host's XmlAttribute: its value element is its child.
package com.intellij.psi.xml;

import org.jetbrains.annotations.Nullable;

public class XmlAttribute extends XmlElement {
  public XmlAttribute(String text, String name) {
    super(text, name);
  }

  @Nullable
  public XmlAttributeValue getValueElement() {
    return getChildren().length == 0 ? null : (XmlAttributeValue)getChildren()[0];
  }
}
