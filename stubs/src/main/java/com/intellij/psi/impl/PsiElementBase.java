// Stands in for the host's PsiElementBase: a PSI tree node; its references come from the registered providers.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PsiElementBase implements PsiElement {
  private final String myText;
  private PsiElement myParent;
  private final List<PsiElement> myChildren = new ArrayList<>();

  public PsiElementBase(String text) {
    myText = text;
  }

  @NotNull
  public <T extends PsiElementBase> T add(T child) {
    ((PsiElementBase)child).myParent = this;
    myChildren.add(child);
    return child;
  }

  @NotNull
  @Override
  public Project getProject() {
    return getContainingFile().getProject();
  }

  @Nullable
  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return myChildren.toArray(new PsiElement[0]);
  }

  @Nullable
  @Override
  public PsiFile getContainingFile() {
    // Walks up the parents and returns null when no ancestor is a PsiFile, whereas IntelliJ's
    // PsiElementBase throws PsiInvalidElementAccessException for an element with no parent.
    PsiElement element = this;
    while (element != null && !(element instanceof PsiFile)) element = element.getParent();
    return (PsiFile)element;
  }

  @Override
  public String getText() {
    return myText;
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return PsiReferenceRegistrar.getReferencesFromProviders(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + myText;
  }
}
