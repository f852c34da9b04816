// Stands in for the host's PsiNameValuePair: an annotation argument, unnamed for the value.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.Nullable;

public class PsiNameValuePair extends PsiElementBase {
  private final String myName;

  public PsiNameValuePair(String text, String name) {
    super(text);
    myName = name;
  }

  @Nullable
  public String getName() {
    return myName;
  }
}
