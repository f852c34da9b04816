// Stands in for the host's PsiAnnotation: its name-value pairs are its children.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.Nullable;

public class PsiAnnotation extends PsiElementBase {
  private final String myQualifiedName;

  public PsiAnnotation(String text, String qualifiedName) {
    super(text);
    myQualifiedName = qualifiedName;
  }

  @Nullable
  public String getQualifiedName() {
    return myQualifiedName;
  }
}
