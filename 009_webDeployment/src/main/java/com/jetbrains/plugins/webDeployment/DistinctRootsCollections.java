/*
 * Reduces an array of remote files to its distinct roots, keeping the array's order, so that work
 * started on a folder isn't repeated for files inside it.
 */
package com.jetbrains.plugins.webDeployment;

import org.apache.commons.vfs2.FileObject;

import java.util.*;

public final class DistinctRootsCollections {
  private DistinctRootsCollections() {
  }

  public static class FileObjects extends ArrayList<FileObject> {
    public FileObjects(FileObject[] files) {
      for (FileObject file : files) {
        String path = file.getName().getPath();
        if (stream().noneMatch(added -> added.getName().getPath().equals(path))
            && Arrays.stream(files).noneMatch(other -> path.startsWith(other.getName().getPath() + "/"))) {
          add(file);
        }
      }
    }
  }
}
