// Stands in for the host's PsiElementPattern: conditions on ancestors and file.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiElementPattern(Class<T> aClass) {
    super(aClass);
  }

  @NotNull
  public Self withSuperParent(int level, ElementPattern<?> pattern) {
    return with((element, context) -> {
      PsiElement parent = element;
      for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
      return pattern.accepts(parent, context);
    });
  }

  @NotNull
  public Self inVirtualFile(ElementPattern<? extends VirtualFile> pattern) {
    return with((element, context) -> {
      PsiFile file = element.getContainingFile();
      return file != null && pattern.accepts(file.getVirtualFile(), context);
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
