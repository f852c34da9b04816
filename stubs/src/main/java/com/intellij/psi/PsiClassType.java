// Stands in for the host's PsiClassType: resolved among the project's Java classes.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class PsiClassType extends PsiType {
  private final String myClassName;
  private final PsiElement myContext;

  public PsiClassType(String className, PsiElement context) {
    super(className.substring(className.lastIndexOf('.') + 1));
    myClassName = className;
    myContext = context;
  }

  @Nullable
  public PsiClass resolve() {
    return PsiManager.getInstance(myContext.getProject()).findClass(myClassName);
  }
}
