// Stands in for the host's LocalFileSystem: finds files of the local disk.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  @NotNull
  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    // Each call builds a new VirtualFile, while the host returns its own cached instance for the
    // same path.
    return file.exists() ? new VirtualFile(file.getAbsoluteFile()) : null;
  }

  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }
}
