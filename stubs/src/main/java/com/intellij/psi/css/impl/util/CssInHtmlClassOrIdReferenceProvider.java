// Stands in for the CSS plug-in's class reference provider; no CSS engine is here, so the references resolve to nothing.
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CssInHtmlClassOrIdReferenceProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    TextRange value = ElementManipulators.getValueTextRange(element);
    List<PsiReference> result = new ArrayList<>();
    for (Matcher m = Pattern.compile("\\S+").matcher(value.substring(element.getText())); m.find(); ) {
      result.add(new PsiReferenceBase<>(element, new TextRange(value.getStartOffset() + m.start(), value.getStartOffset() + m.end())) {
        @Override
        public PsiElement resolve() {
          // The CSS plug-in resolves each name to the matching selectors in the style sheets in
          // scope.
          return null;
        }
      });
    }
    return result.toArray(new PsiReference[0]);
  }
}
