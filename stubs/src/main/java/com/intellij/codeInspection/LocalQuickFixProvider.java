// Stands in for the host's LocalQuickFixProvider.
package com.intellij.codeInspection;

import org.jetbrains.annotations.Nullable;

public interface LocalQuickFixProvider {
  @Nullable
  LocalQuickFix[] getQuickFixes();
}
