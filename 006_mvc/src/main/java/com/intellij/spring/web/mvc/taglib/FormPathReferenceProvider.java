/*
 * Splits a path attribute value at dots and returns one reference per segment, each linked to the
 * reference of the segment before it. Resolution is lazy and walks that chain back to the first
 * segment, whose type comes from the form's model variable. Each segment then picks a no-argument
 * get or is method of the type that the segment before it returned.
 */
package com.intellij.spring.web.mvc.taglib;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** References for a form tag's "path": each dotted segment resolves to a bean property getter of the class the segment
 *  before it gives, the first segment to one of the form's model variable. */
public class FormPathReferenceProvider extends PsiReferenceProvider {
  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
    // Offsets of the value inside the attribute element, without the quotes; segment ranges are
    // built from its start.
    final TextRange value = ElementManipulators.getValueTextRange(element);
    final List<PsiReference> references = new ArrayList<>();
    int start = value.getStartOffset();
    PropertyReference qualifier = null;
    // The -1 limit keeps empty segments, so "a." yields "a" and an empty segment, which gets its
    // own reference.
    for (final String segment : value.substring(element.getText()).split("\\.", -1)) {
      references.add(qualifier = new PropertyReference(element, TextRange.from(start, segment.length()), qualifier));
      // Steps past the segment and its dot: for address.local starting at offset 1, the ranges are
      // 1..8 and 9..14.
      start += segment.length() + 1;
    }
    return references.toArray(new PsiReference[0]);
  }

  /**
   * Each reference knows only its predecessor, and a null qualifier marks the first segment.
   */
  private static class PropertyReference extends PsiReferenceBase<PsiElement> {
    private final PropertyReference myQualifier;

    PropertyReference(final PsiElement element, final TextRange range, final PropertyReference qualifier) {
      super(element, range);
      myQualifier = qualifier;
    }

    @Nullable
    public PsiElement resolve() {
      final PsiType type;
      if (myQualifier == null) {
        // The first segment takes the type of the form's model variable; with no variable it stays
        // unresolved.
        final PsiVariable variable = FormCommandNameReferenceProvider.Companion.findFormModelVariable(myElement);
        type = variable == null ? null : variable.getType();
      }
      else {
        // A later segment uses the return type of the getter its qualifier resolved to; any other
        // result, including null, leaves it unresolved.
        type = myQualifier.resolve() instanceof PsiMethod ? ((PsiMethod)myQualifier.resolve()).getReturnType() : null;
      }
      final PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
      final String property = getCanonicalText();
      // Empty segments stop here before charAt(0) could fail, and so do primitive or unresolvable
      // types.
      if (psiClass == null || property.isEmpty()) return null;
      // Only the first letter is capitalized: local becomes Local, so the candidates are getLocal
      // and isLocal.
      final String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
      for (final PsiMethod method : psiClass.getMethods()) {
        // Returns the first zero-parameter match in getMethods order, so a class with both getX
        // and isX yields whichever comes first.
        if (!method.hasParameters() && (method.getName().equals("get" + suffix) || method.getName().equals("is" + suffix))) return method;
      }
      return null;
    }
  }
}
