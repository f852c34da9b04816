// Stands in for the host's VfsUtilCore.
package com.intellij.openapi.vfs;

import java.util.ArrayList;
import java.util.Arrays;

public class VfsUtilCore {
  public static class DistinctVFilesRootsCollection extends ArrayList<VirtualFile> {
    public DistinctVFilesRootsCollection(VirtualFile[] files) {
      for (VirtualFile file : files) {
        if (!contains(file) && Arrays.stream(files).noneMatch(other -> file.getPath().startsWith(other.getPath() + "/"))) add(file);
      }
    }
  }
}
