package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public final class AutoUploadComponent {
  private AutoUploadComponent() {
  }

  /** Unsaved editor content reaches the disk before a transfer reads or replaces the files under the roots. */
  public static void saveDocumentsSilently(Project project, Collection<VirtualFile> roots) {
    if (!roots.isEmpty()) FileDocumentManager.getInstance().saveAllDocuments();
  }
}
