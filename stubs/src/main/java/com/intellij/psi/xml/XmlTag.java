// Stands in for the host's XmlTag: its attributes, then its inner tags and comments, are its children.
package com.intellij.psi.xml;

import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * XmlTag is a class in this stub, but in IntelliJ it is an interface. Code that implements XmlTag,
 * rather than extending it, will not compile against this stub.
 */
public class XmlTag extends XmlElement {
  private final Map<String, String> myTaglibs;

  public XmlTag(String text, String name, Map<String, String> taglibs) {
    super(text, name);
    myTaglibs = taglibs;
  }

  @NotNull
  public String getNamespace() {
    String prefix = getName().substring(0, Math.max(getName().indexOf(':'), 0));
    for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
      XmlAttribute attribute = tag.getAttribute(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix);
      if (attribute != null) return ElementManipulators.getValueTextRange(attribute.getValueElement()).substring(attribute.getValueElement().getText());
    }
    return myTaglibs.getOrDefault(prefix, "");
  }

  @Nullable
  public XmlTag getParentTag() {
    return getParent() instanceof XmlTag ? (XmlTag)getParent() : null;
  }

  @Nullable
  public XmlAttribute getAttribute(String name) {
    for (PsiElement child : getChildren()) {
      if (child instanceof XmlAttribute && ((XmlAttribute)child).getName().equals(name)) return (XmlAttribute)child;
    }
    return null;
  }
}
