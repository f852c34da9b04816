/*
 * Gives each element a reference that resolves to a Spring MVC model variable, offers model
 * variables for completion, and offers a quick fix that declares an EL variable through a comment.
 * Resolution goes through ResolveCache with the shared RESOLVER. RESOLVER first checks JSP
 * variables declared by comments on the parent of the enclosing tag, then asks the model service.
 * findFormModelVariable climbs to the nearest Spring form tag and reuses this reference on its
 * command attribute. If that tag has no command attribute, it falls back to the default name.
 */
package com.intellij.spring.web.mvc.taglib

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.LocalQuickFixProvider
import com.intellij.codeInspection.jsp.ELValidationInspection.DeclareELVarViaCommentAnnotationFix
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiVariable
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil
import com.intellij.psi.impl.source.jsp.el.impl.JspElVariablesProvider
import com.intellij.psi.impl.source.resolve.ResolveCache
import com.intellij.psi.jsp.JspImplicitVariable
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import com.intellij.spring.web.mvc.model.SpringMVCModelService
import com.intellij.util.ArrayUtil
import com.intellij.util.CommonProcessors
import com.intellij.util.ProcessingContext
import com.intellij.util.Processor
import com.intellij.util.SmartList

class FormCommandNameReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        // Every element gets exactly one reference, whatever its text.
        return arrayOf(FormCommandPsiReference(element))
    }

    class FormCommandPsiReference(element: PsiElement) : PsiReferenceBase<PsiElement>(element), LocalQuickFixProvider {
        override fun getQuickFixes(): Array<LocalQuickFix>? {
            // The fix is built from canonicalText, so it declares the exact name that failed to
            // resolve.
            return arrayOf<LocalQuickFix>(DeclareELVarViaCommentAnnotationFix(canonicalText))
        }

        override fun resolve(): PsiElement? {
            // Results are cached per reference by ResolveCache, so repeated resolves reuse the
            // first lookup until the cache is dropped.
            return ResolveCache.getInstance(myElement.project).resolveWithCaching(this, RESOLVER, false, false)
        }

        override fun getVariants(): Array<Any> {
            // Without a model for this element there is nothing to offer, so completion gets an
            // empty array.
            val model = SpringMVCModelService.getInstance().getModel(element)
            if (model != null) {
                val variants: MutableList<Any> = SmartList()
                // The null name filter lets every variable through, and returning true keeps the
                // walk going to the end.
                model.processVariables(element, Processor<PsiVariable> { variable ->
                    variants.add(createLookup(variable))
                    true
                }, null)
                return variants.toTypedArray()
            }
            return ArrayUtil.EMPTY_OBJECT_ARRAY
        }

        /**
         * RESOLVER holds no state; it reads the element and text from the reference it is given.
         */
        companion object {
            // resolves the referenced text as a model variable name
            private val RESOLVER: ResolveCache.AbstractResolver<FormCommandPsiReference, PsiVariable> =
                ResolveCache.AbstractResolver { ref, _ -> resolveModelVariable(ref.element, ref.canonicalText) }

            fun createLookup(variable: PsiVariable): LookupElement {
                // For JSP implicit variables the lookup targets their declaration when one exists,
                // so picking it navigates there; otherwise it targets the variable itself.
                val element = (if (variable is JspImplicitVariable) variable.declaration else null) ?: variable
                // Throws if the variable has no name.
                val name = variable.name!!
                var builder = LookupElementBuilder.create(element, name)
                builder =
                    builder.withTypeText(variable.type.presentableText)
                // Only variables that also implement ItemPresentation get an icon and a location.
                // For example, location "Foo" yields a greyed tail " (Foo)".
                if (variable is ItemPresentation) {
                    builder =
                        builder.withIcon(variable.getIcon(false))
                    val locationString = variable.locationString
                    if (StringUtil.isNotEmpty(locationString)) {
                        builder =
                            builder.withTailText(" ($locationString)", true)
                    }
                }
                return builder
            }
        }
    }

    companion object {
        /**
         * Used only when the form tag carries neither command attribute.
         */
        private const val DEFAULT_COMMAND_NAME = "command"

        /**
         * Order matters: commandName is checked before modelAttribute.
         */
        @JvmField
        val FORM_COMMAND_ATTRIBUTE_NAMES: Array<String> = arrayOf("commandName", "modelAttribute")

        /**
         * Returns null when there is no enclosing form tag. It also returns null when the command
         * attribute has no value element.
         */
        fun findFormModelVariable(element: PsiElement): PsiVariable? {
            val formTag = findEnclosingFormTag(element)
            if (formTag != null) {
                val commandAttribute = findFormCommandAttribute(formTag)
                if (commandAttribute != null) {
                    val attributeValue = commandAttribute.valueElement
                    if (attributeValue != null) {
                        val references = attributeValue.references
                        for (reference in references) {
                            if (reference is FormCommandPsiReference) {
                                return reference.resolve() as PsiVariable?
                            }
                        }
                        return null
                    }
                }
                else {
                    // Reached only when no command attribute exists at all.
                    return resolveModelVariable(element, DEFAULT_COMMAND_NAME)
                }
            }
            return null
        }

        fun resolveModelVariable(psiElement: PsiElement, name: String): PsiVariable? {
            // Comment-declared variables take precedence over the controller model.
            val modelFromComment = resolveModelVariableFromComment(psiElement, name)
            if (modelFromComment != null) return modelFromComment

            val model = SpringMVCModelService.getInstance().getModel(psiElement)
            if (model != null) {
                val processor = object : CommonProcessors.FindProcessor<PsiVariable>() {
                    override fun accept(variable: PsiVariable): Boolean = name == variable.name
                }
                // The name is passed to the model as a hint, but accept still checks equality. The
                // first variable with that name wins.
                model.processVariables(psiElement, processor, name)
                return processor.foundValue
            }
            return null
        }

        private fun resolveModelVariableFromComment(psiElement: PsiElement, name: String): PsiVariable? {
            // Searches the parent of the nearest enclosing tag, and returns null if either tag is
            // missing.
            val context = PsiTreeUtil.getContextOfType(psiElement, XmlTag::class.java) ?: return null
            val formTag = context.parentTag ?: return null
            val variables = ELResolveUtil.createOrGetVariables(formTag, JspElVariablesProvider.DEFAULT_JSP_VAR_TYPE_PROVIDER)
            return variables?.asSequence()
                ?.map { it as JspImplicitVariable }
                ?.firstOrNull { it.name == name }
        }

        private fun findFormCommandAttribute(formTag: XmlTag): XmlAttribute? {
            // Returns the first attribute present, following the order of
            // FORM_COMMAND_ATTRIBUTE_NAMES.
            return FORM_COMMAND_ATTRIBUTE_NAMES.asSequence()
                .map { formTag.getAttribute(it) }
                .firstOrNull { it != null }
        }

        private fun findEnclosingFormTag(element: PsiElement): XmlTag? {
            val parentTag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java)
            if (parentTag != null) {
                // Matching uses the local name and namespace URI, so any prefix bound to the
                // Spring form namespace counts.
                if ("form" == parentTag.localName && "http://www.springframework.org/tags/form" == parentTag.namespace) {
                    return parentTag
                }
                // Repeats the search from the tag just found, so nested non-form tags are skipped
                // until a form tag or the top is reached.
                return findEnclosingFormTag(parentTag)
            }
            return null
        }
    }
}
