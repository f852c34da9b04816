// Stands in for the host's patched Commons VFS FileSystemException.
package org.apache.commons.vfs2;

import java.io.IOException;

public class FileSystemException extends IOException {
}
