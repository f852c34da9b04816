/*
 * Injects regular-expression language support into the part of a path-variable placeholder that
 * follows the colon, as in {name:regex}, inside Java string literals accepted by
 * MVCPathVariableReference.PATTERN. For each qualifying literal, getLanguagesToInject finds the
 * brace-delimited placeholder ranges in the literal's text and registers one separate injection
 * per placeholder that contains a colon. The registrar is given the literal itself as the host, so
 * every injected range is an offset into the literal's source text.
 */
package com.intellij.spring.web.mvc.pathVariables;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.spring.model.utils.PlaceholderTextRanges;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.annotations.NotNull;

public class MVCRequestMappingRegexInjector implements MultiHostInjector {

  private final Project myProject;

  public MVCRequestMappingRegexInjector(final Project project) {
    myProject = project;
  }

  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement context) {
    // Default projects and literals outside the request-mapping pattern are skipped before the
    // cast below, which relies on the pattern having accepted the element.
    if (myProject.isDefault() || !MVCPathVariableReference.PATTERN.accepts(context)) {
      return;
    }

    final PsiLiteralExpression literal = (PsiLiteralExpression)context;
    final Object value = literal.getValue();
    if (! (value instanceof String)) {
      return;
    }

    final String text = (String)value;
    // Without a colon no placeholder can carry a regex, so the range scan is skipped.
    if (!StringUtil.containsChar(text, ':')) {
      return;
    }

    // Re-escaping the resolved value brings back source escapes such as a doubled backslash, so
    // the offsets line up with the literal's text as written.
    final String escapedText = StringUtil.escapeStringCharacters(text);
    final Set<TextRange> textRangeSet = PlaceholderTextRanges.getPlaceholderRanges(escapedText, "{", "}");
    if (textRangeSet.isEmpty()) {
      return;
    }

    for (final TextRange range : textRangeSet) {
      final String group = range.substring(escapedText);
      final int idx = group.indexOf(':');
      if (idx == -1) {
        continue;
      }
      
      // The +2 skips the colon and also the opening quote of the host literal, and the length runs
      // from just after the colon to the end of the range. For example, in "/{id:[0-9]+}" with a
      // range covering id:[0-9]+ at offset 2, idx is 2, so the injection starts at 6 with length
      // 9-2-1=6, which covers [0-9]+.
      final TextRange contentRange = TextRange.from(range.getStartOffset() + idx + 2, range.getLength() - idx - 1);
      registrar.startInjecting(RegExpLanguage.INSTANCE).addPlace(null, null, (PsiLanguageInjectionHost)literal, contentRange).doneInjecting();
    }
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return Collections.singletonList(PsiLiteralExpression.class);
  }
}
