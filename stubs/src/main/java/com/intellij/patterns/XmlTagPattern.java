// Stands in for the host's XmlTagPattern: tags, tested on their local name and namespace.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public class XmlTagPattern extends PsiElementPattern<XmlTag, XmlTagPattern> {
  public XmlTagPattern() {
    super(XmlTag.class);
  }

  @NotNull
  public XmlTagPattern withLocalName(String... names) {
    return withLocalName(StandardPatterns.string().oneOf(names));
  }

  @NotNull
  public XmlTagPattern withLocalName(ElementPattern<String> pattern) {
    return with((tag, context) -> pattern.accepts(tag.getLocalName(), context));
  }

  @NotNull
  public XmlTagPattern withNamespace(String namespace) {
    return with((tag, context) -> namespace.equals(tag.getNamespace()));
  }
}
