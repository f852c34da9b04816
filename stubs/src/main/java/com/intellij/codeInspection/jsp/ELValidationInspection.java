// Stands in for the host's EL validation inspection: its declare-variable fix.
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.LocalQuickFix;
import org.jetbrains.annotations.NotNull;

public class ELValidationInspection {
  public static class DeclareELVarViaCommentAnnotationFix implements LocalQuickFix {
    private final String myName;

    public DeclareELVarViaCommentAnnotationFix(String name) {
      myName = name;
    }

    @NotNull
    @Override
    public String getName() {
      return "Declare '" + myName + "' as an EL variable in a comment";
    }
  }
}
