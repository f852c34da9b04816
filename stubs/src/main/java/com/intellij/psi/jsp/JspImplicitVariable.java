// Stands in for the host's JspImplicitVariable: an EL variable and the element declaring it.
package com.intellij.psi.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;

public class JspImplicitVariable extends PsiElementBase implements PsiVariable {
  private final PsiType myType;
  private final PsiElement myDeclaration;

  public JspImplicitVariable(String name, PsiType type, PsiElement declaration) {
    super(name);
    myType = type;
    myDeclaration = declaration;
  }

  @NotNull
  @Override
  public String getName() {
    return getText();
  }

  @NotNull
  @Override
  public PsiType getType() {
    return myType;
  }

  @NotNull
  public PsiElement getDeclaration() {
    return myDeclaration;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myDeclaration.getProject();
  }
}
