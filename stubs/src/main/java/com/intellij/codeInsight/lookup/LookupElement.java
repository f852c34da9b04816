// Stands in for the host's LookupElement: an item offered by completion.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElement {
  @NotNull
  public abstract String getLookupString();
}
