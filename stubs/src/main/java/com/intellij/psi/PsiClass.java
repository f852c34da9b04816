// Stands in for the host's PsiClass: a class of a Java file, with its public methods.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class PsiClass extends PsiElementBase {
  public PsiClass(String qualifiedName) {
    super(qualifiedName);
  }

  @NotNull
  public String getQualifiedName() {
    return getText();
  }

  @NotNull
  public String getName() {
    return getText().substring(getText().lastIndexOf('.') + 1);
  }

  @NotNull
  public PsiMethod[] getMethods() {
    return Arrays.stream(getChildren()).filter(PsiMethod.class::isInstance).toArray(PsiMethod[]::new);
  }
}
