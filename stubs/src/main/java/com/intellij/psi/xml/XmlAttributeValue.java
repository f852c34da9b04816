// Stands in for the host's XmlAttributeValue: its text is the quoted value.
package com.intellij.psi.xml;

import com.intellij.psi.impl.PsiElementBase;

public class XmlAttributeValue extends PsiElementBase {
  public XmlAttributeValue(String text) {
    super(text);
  }
}
