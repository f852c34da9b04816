// Stands in for the host's patched Commons VFS FileSystem.
package org.apache.commons.vfs2;

public interface FileSystem {
}
