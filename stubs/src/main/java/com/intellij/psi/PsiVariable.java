// Stands in for the host's PsiVariable: a named, typed variable.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiVariable extends PsiElement {
  @Nullable
  String getName();

  @NotNull
  PsiType getType();
}
