// Stands in for the host's FileDocumentManager: no editor runs here, so no document is ever left unsaved.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  public static FileDocumentManager getInstance() {
    return new FileDocumentManager();
  }

  public void saveAllDocuments() {
  }
}
