// Stands in for the host's PsiReferenceRegistrar and reference lookup: the providers of every psi.referenceContributor.
package com.intellij.psi;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.*;

public class PsiReferenceRegistrar {
  private final List<Map.Entry<ElementPattern<?>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public PsiReferenceRegistrar() {
    // Every contributor registers into this one registrar, while the host keeps a separate
    // registrar for each language named in an extension.
    for (PsiReferenceContributor contributor : ExtensionPointName.<PsiReferenceContributor>create("com.intellij.psi.referenceContributor").getExtensionList()) {
      contributor.registerReferenceProviders(this);
    }
  }

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.add(Map.entry(pattern, provider));
  }

  @NotNull
  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Map.Entry<ElementPattern<?>, PsiReferenceProvider> entry : ApplicationManager.getApplication().getService(PsiReferenceRegistrar.class).myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (entry.getKey().accepts(element, context)) result.addAll(Arrays.asList(entry.getValue().getReferencesByElement(element, context)));
    }
    return result.toArray(new PsiReference[0]);
  }
}
