// Stands in for the host's patched Commons VFS FTPS modes.
package org.apache.commons.vfs2.provider.ftps;

public enum FtpsMode {
  EXPLICIT, IMPLICIT
}
