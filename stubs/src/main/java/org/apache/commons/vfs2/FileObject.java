// Stands in for the host's patched Commons VFS FileObject.
package org.apache.commons.vfs2;

public interface FileObject {
}
