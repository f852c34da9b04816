// Stands in for the host's PlatformPatterns: patterns of PSI elements and virtual files.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class PlatformPatterns {
  @NotNull
  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }

  @NotNull
  public static ObjectPattern.Capture<VirtualFile> virtualFile() {
    return new ObjectPattern.Capture<>(VirtualFile.class);
  }
}
