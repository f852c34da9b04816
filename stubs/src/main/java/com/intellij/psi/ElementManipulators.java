// Stands in for the host's ElementManipulators: the value range of quoted elements.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlAttributeValue;
import org.jetbrains.annotations.NotNull;

public class ElementManipulators {
  @NotNull
  public static TextRange getValueTextRange(PsiElement element) {
    int length = element.getText().length();
    boolean quoted = (element instanceof XmlAttributeValue || element instanceof PsiLiteralExpression) && length > 1;
    return quoted ? new TextRange(1, length - 1) : new TextRange(0, length);
  }
}
