// Stands in for the host's EL resolve utilities: EL variables declared in comments around an element.
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.JspImplicitVariable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ELResolveUtil {
  private static final Pattern DECLARATION = Pattern.compile("^<[%!]--\\s*@elvariable\\s+id=\"([^\"]+)\"\\s+type=\"([^\"]+)\"");

  @NotNull
  public static List<JspImplicitVariable> createOrGetVariables(PsiElement context, BiFunction<String, PsiElement, PsiType> typeProvider) {
    List<JspImplicitVariable> result = new ArrayList<>();
    for (PsiElement scope = context; scope != null; scope = scope.getParent()) {
      for (PsiElement child : scope.getChildren()) {
        Matcher m = DECLARATION.matcher(child.getText());
        if (m.find()) result.add(new JspImplicitVariable(m.group(1), typeProvider.apply(m.group(2), child), child));
      }
    }
    return result;
  }
}
