/*
 * Builds a diagnostic text for when a newly opened file system differs from the one a pool holds,
 * naming both roots and whether their options are equal.
 */
package com.jetbrains.plugins.webDeployment.connections;

import org.apache.commons.vfs2.FileSystem;
import org.jetbrains.annotations.NotNull;

final class FileSystemDebugComparator {
  private FileSystemDebugComparator() {
  }

  @NotNull
  static String getDivergeDescription(@NotNull FileSystem opened, @NotNull FileSystem held) {
    return "Opened file system " + opened.getRootName() + " is not the pool's " + held.getRootName() + ", options equal: "
           + opened.getFileSystemOptions().equals(held.getFileSystemOptions());
  }
}
