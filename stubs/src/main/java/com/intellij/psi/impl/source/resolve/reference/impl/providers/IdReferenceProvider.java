// Stands in for the host's IdReferenceProvider: its self-reference (no reference here is told soft or hard).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import org.jetbrains.annotations.NotNull;

public class IdReferenceProvider {
  public static class GlobalAttributeValueSelfReference extends PsiReferenceBase<PsiElement> {
    public GlobalAttributeValueSelfReference(PsiElement element, boolean soft) {
      super(element);
    }

    @NotNull
    @Override
    public PsiElement resolve() {
      return myElement;
    }
  }
}
