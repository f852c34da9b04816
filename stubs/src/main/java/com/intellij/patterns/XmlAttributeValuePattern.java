// Stands in for the host's XmlAttributeValuePattern.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class XmlAttributeValuePattern extends PsiElementPattern<XmlAttributeValue, XmlAttributeValuePattern> {
  public XmlAttributeValuePattern() {
    super(XmlAttributeValue.class);
  }

  @NotNull
  public XmlAttributeValuePattern withLocalName(String... names) {
    return with((value, context) -> value.getParent() instanceof XmlAttribute &&
                                    Arrays.asList(names).contains(((XmlAttribute)value.getParent()).getLocalName()));
  }
}
