// Stands in for the host's JSP EL variables provider: its default type provider.
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.psi.*;

import java.util.function.BiFunction;

public class JspElVariablesProvider {
  public static final BiFunction<String, PsiElement, PsiType> DEFAULT_JSP_VAR_TYPE_PROVIDER = PsiClassType::new;
}
