/*
 * Registers reference providers for attribute values of Spring tags in the form namespace, but
 * only in files of type JSP or JSPX. Each registration adds further conditions to the shared
 * FORM_TAGLIB_PATTERN, namely the attribute name and sometimes the tag name, and pairs them with a
 * provider. The providers either offer fixed value lists, resolve form paths, command names or CSS
 * classes, or make the value a self-reference. A path attribute can match more than one
 * registration, so it can receive references from several providers.
 */
package com.intellij.spring.web.mvc.taglib;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.IdReferenceProvider;
import com.intellij.spring.references.StaticStringValuesReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class SpringFormTaglibReferenceContributor extends PsiReferenceContributor {
  /**
   * Package-visible so that SpringTaglibReferenceContributor can apply the same JSP/JSPX file
   * restriction.
   */
  final static PatternCondition<VirtualFile> JSP_FILE_PATTERN_CONDITION = new PatternCondition<VirtualFile>("jspFileType") {
    public boolean accepts(@NotNull final VirtualFile file, final ProcessingContext context) {
      final FileType fileType = file.getFileType();
      return fileType == StdFileTypes.JSP || fileType == StdFileTypes.JSPX;
    }
  };

  /**
   * Superparent 2 of an attribute value is the tag that owns the attribute, so the namespace check
   * applies to that tag.
   */
  private static final XmlAttributeValuePattern FORM_TAGLIB_PATTERN = XmlPatterns.xmlAttributeValue().
    inVirtualFile(PlatformPatterns.virtualFile().with(JSP_FILE_PATTERN_CONDITION)).
    withSuperParent(2, XmlPatterns.xmlTag().withNamespace("http://www.springframework.org/tags/form"));

  public void registerReferenceProviders(@NotNull final PsiReferenceRegistrar registrar) {
    // The path value on form tags other than checkbox, errors, label and radiobutton is made to
    // refer to itself as a value. Such tags also match the next registration, so their path values
    // get form-path references as well.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
          withLocalName("path").and(FORM_TAGLIB_PATTERN).
          withSuperParent(2, XmlPatterns.xmlTag().withLocalName(
            StandardPatterns.not(StandardPatterns.string().oneOf("checkbox", "errors", "label", "radiobutton")))),
        
        new PsiReferenceProvider() {
          @NotNull
          public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
            return new PsiReference[]{new IdReferenceProvider.GlobalAttributeValueSelfReference(element, false)};
          }
        });

    // Every form tag except label resolves its path through FormPathReferenceProvider, which
    // includes checkbox, errors and radiobutton. As a result, a path value on label gets no
    // references from this contributor.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
          withLocalName("path").and(FORM_TAGLIB_PATTERN).
          withSuperParent(2, XmlPatterns.xmlTag().withLocalName(
            StandardPatterns.not(StandardPatterns.string().equalTo("label")))),
          new FormPathReferenceProvider());

    // Class-name values on form tags are resolved in the same way as CSS class references in HTML.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("cssClass", "cssErrorClass").and(FORM_TAGLIB_PATTERN), new CssInHtmlClassOrIdReferenceProvider());

    // Boolean-style attributes are offered only false and true as completion and validation
    // values.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("disabled", "htmlEscape", "readonly").and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("false", "true"));

    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("autocomplete").and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("off", "on"));

    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("dir").and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("auto", "ltr", "rtl"));

    // The attribute names come from FormCommandNameReferenceProvider itself, and only the form tag
    // is matched.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName(FormCommandNameReferenceProvider.FORM_COMMAND_ATTRIBUTE_NAMES).
      withSuperParent(2, XmlPatterns.xmlTag().withLocalName("form")).
      and(FORM_TAGLIB_PATTERN), new FormCommandNameReferenceProvider());

    // The enctype, method and target registrations are limited to the form tag, and each takes a
    // fixed list of values.
    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("enctype").
      withSuperParent(2, XmlPatterns.xmlTag().withLocalName("form")).
      and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("application/x-www-form-urlencoded", "multipart/form-data"));

    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("method").
      withSuperParent(2, XmlPatterns.xmlTag().withLocalName("form")).
      and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("get", "post"));

    registrar.registerReferenceProvider(XmlPatterns.xmlAttributeValue().
      withLocalName("target").
      withSuperParent(2, XmlPatterns.xmlTag().withLocalName("form")).
      and(FORM_TAGLIB_PATTERN), new StaticStringValuesReferenceProvider("_blank", "_parent", "_self", "_top"));

  }
}
