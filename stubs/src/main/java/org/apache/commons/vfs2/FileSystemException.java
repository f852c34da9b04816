// Stands in for the host's patched Commons VFS FileSystemException: a message code, its cause and the values it names.
package org.apache.commons.vfs2;

import java.io.IOException;
import java.util.Arrays;

public class FileSystemException extends IOException {
  public FileSystemException(String code, Throwable cause, Object... info) {
    super(code + " " + Arrays.toString(info), cause);
  }
}
