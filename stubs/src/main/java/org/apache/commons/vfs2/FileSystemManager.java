// Stands in for the host's patched Commons VFS FileSystemManager.
package org.apache.commons.vfs2;

public interface FileSystemManager {
}
