// Stands in for the host's patched Commons VFS FileName.
package org.apache.commons.vfs2;

public interface FileName {
  String getPath();
}
