// Stands in for the host's PsiType: a Java type as written.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiType {
  private final String myPresentableText;

  public PsiType(String presentableText) {
    myPresentableText = presentableText;
  }

  @NotNull
  public String getPresentableText() {
    return myPresentableText;
  }
}
