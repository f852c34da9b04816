// Stands in for the host's PsiReference: a range of an element that refers to another element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @NotNull
  PsiElement getElement();

  @Nullable
  PsiElement resolve();

  @NotNull
  String getCanonicalText();

  @NotNull
  Object[] getVariants();
}
