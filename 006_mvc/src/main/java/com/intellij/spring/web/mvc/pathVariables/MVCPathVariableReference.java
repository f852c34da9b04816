/*
 * Defines an element pattern that accepts string literals giving the path of a Spring request
 * mapping annotation. Only the unnamed, value or path attribute counts, on RequestMapping or its
 * Get, Post, Put, Delete or Patch form, matched by qualified name.
 */
package com.intellij.spring.web.mvc.pathVariables;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MVCPathVariableReference {
  private static final String ANNOTATION_PACKAGE = "org.springframework.web.bind.annotation.";
  /**
   * Qualified names only, so an annotation that does not resolve to one of these names is not
   * accepted.
   */
  private static final Set<String> REQUEST_MAPPINGS = Set.of(ANNOTATION_PACKAGE + "RequestMapping", ANNOTATION_PACKAGE + "GetMapping",
    ANNOTATION_PACKAGE + "PostMapping", ANNOTATION_PACKAGE + "PutMapping", ANNOTATION_PACKAGE + "DeleteMapping", ANNOTATION_PACKAGE + "PatchMapping");

  /** String literals that give a request mapping's path: the value (or path) of @RequestMapping and its method-specific forms. */
  public static final ElementPattern<PsiLiteralExpression> PATTERN = PlatformPatterns.psiElement(PsiLiteralExpression.class).with(
    new PatternCondition<PsiLiteralExpression>("requestMappingPath") {
      public boolean accepts(@NotNull final PsiLiteralExpression literal, final ProcessingContext context) {
        // Searches up through the literal's contexts, so a literal nested inside an array
        // initializer still finds its attribute pair.
        final PsiNameValuePair pair = PsiTreeUtil.getContextOfType(literal, PsiNameValuePair.class);
        final PsiAnnotation annotation = PsiTreeUtil.getContextOfType(pair, PsiAnnotation.class);
        // A null name means the attribute is written without a name, as in @GetMapping("/a");
        // produces = "{a:b}" fails on the name and @Other on the annotation.
        return pair != null && (pair.getName() == null || "value".equals(pair.getName()) || "path".equals(pair.getName())) &&
               annotation != null && REQUEST_MAPPINGS.contains(annotation.getQualifiedName());
      }
    });
}
