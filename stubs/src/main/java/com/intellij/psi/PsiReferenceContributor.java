// Stands in for the host's PsiReferenceContributor: the psi.referenceContributor extension.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
