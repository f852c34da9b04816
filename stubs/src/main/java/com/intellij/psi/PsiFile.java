// Stands in for the host's PsiFile: the root of a file's PSI tree.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;

public class PsiFile extends PsiElementBase {
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiFile(Project project, VirtualFile file, String text) {
    super(text);
    myProject = project;
    myFile = file;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public VirtualFile getVirtualFile() {
    // The host's getVirtualFile may return null for a file held only in memory.
    return myFile;
  }

  @Override
  public String toString() {
    return "PsiFile:" + myFile.getName();
  }
}
