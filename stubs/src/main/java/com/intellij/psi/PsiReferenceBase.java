// Stands in for the host's PsiReferenceBase: a reference over a range of its element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.ArrayUtil;
import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private final TextRange myRange;

  public PsiReferenceBase(T element) {
    this(element, ElementManipulators.getValueTextRange(element));
  }

  public PsiReferenceBase(T element, TextRange range) {
    myElement = element;
    myRange = range;
  }

  @NotNull
  @Override
  public T getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return myRange.substring(myElement.getText());
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }
}
