// Stands in for the host's PsiElement: a node of a file's syntax tree.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  @NotNull
  Project getProject();

  @Nullable
  PsiElement getParent();

  @NotNull
  PsiElement[] getChildren();

  @Nullable
  PsiFile getContainingFile();

  String getText();

  @NotNull
  PsiReference[] getReferences();
}
