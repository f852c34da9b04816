// Stands in for the host's PsiMethod: a method's name, return type and whether it takes parameters.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiMethod extends PsiElementBase {
  private final PsiType myReturnType;
  private final boolean myHasParameters;

  public PsiMethod(String name, PsiType returnType, boolean hasParameters) {
    super(name);
    myReturnType = returnType;
    myHasParameters = hasParameters;
  }

  @NotNull
  public String getName() {
    return getText();
  }

  @Nullable
  public PsiType getReturnType() {
    return myReturnType;
  }

  public boolean hasParameters() {
    return myHasParameters;
  }
}
