// Stands in for the Spring plug-in's StaticStringValuesReferenceProvider: a reference offering fixed values.
package com.intellij.spring.references;

import com.intellij.psi.*;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class StaticStringValuesReferenceProvider extends PsiReferenceProvider {
  private final String[] myValues;

  public StaticStringValuesReferenceProvider(String... values) {
    myValues = values;
  }

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    return new PsiReference[]{new PsiReferenceBase<>(element) {
      @Override
      public PsiElement resolve() {
        return Arrays.asList(myValues).contains(getCanonicalText()) ? myElement : null;
      }

      @NotNull
      @Override
      public Object[] getVariants() {
        return myValues.clone();
      }
    }};
  }
}
