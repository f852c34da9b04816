// Stands in for the host's PsiTreeUtil: the nearest enclosing element of a type.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public class PsiTreeUtil {
  @Nullable
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }
}
