// Stands in for the host's patched Commons VFS FileType: what a name stands for on its file system.
package org.apache.commons.vfs2;

public enum FileType {
  FOLDER, FILE, IMAGINARY
}
