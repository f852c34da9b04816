// Stands in for the host's LocalQuickFix: a fix offered for a problem.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
  @NotNull
  String getName();
}
