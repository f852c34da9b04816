// Stands in for the host's InspectionToolProvider extension.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public interface InspectionToolProvider {
  @NotNull
  Class[] getInspectionClasses();
}
