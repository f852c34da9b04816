/*
 * Registers reference providers that give fixed value lists to attributes of tags in the general
 * Spring tags namespace. It reuses the JSP/JSPX file condition from
 * SpringFormTaglibReferenceContributor.
 */
package com.intellij.spring.web.mvc.taglib;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.spring.references.StaticStringValuesReferenceProvider;

import org.jetbrains.annotations.NotNull;

public class SpringTaglibReferenceContributor extends PsiReferenceContributor {
  
  /**
   * Superparent 2 of an attribute value is its owning tag, so only attributes on tags in this
   * namespace are matched.
   */
  private static final XmlAttributeValuePattern SPRING_TAGLIB_PATTERN = XmlPatterns.xmlAttributeValue().
    inVirtualFile(PlatformPatterns.virtualFile().with(SpringFormTaglibReferenceContributor.JSP_FILE_PATTERN_CONDITION)).
    withSuperParent(2, XmlPatterns.xmlTag().withNamespace("http://www.springframework.org/tags"));

  public void registerReferenceProviders(@NotNull final PsiReferenceRegistrar registrar) {
    // The four escape and nested-path flags accept only false and true.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("defaultHtmlEscape", "htmlEscape", "ignoreNestedPath", "javaScriptEscape").and(SPRING_TAGLIB_PATTERN),
                                        new StaticStringValuesReferenceProvider("false", "true"));

    // Scope values are limited to the four listed names.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("scope").and(SPRING_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("application", "session", "request", "page"));
  }
}
