// Stands in for the host's XmlElement: a named XML node, its name's prefix before ':'.
package com.intellij.psi.xml;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;

public abstract class XmlElement extends PsiElementBase {
  private final String myName;

  protected XmlElement(String text, String name) {
    super(text);
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getLocalName() {
    return myName.substring(myName.indexOf(':') + 1);
  }
}
