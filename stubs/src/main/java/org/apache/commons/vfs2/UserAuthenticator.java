// Stands in for the host's patched Commons VFS UserAuthenticator: the user name and password a file system logs in with.
package org.apache.commons.vfs2;

public interface UserAuthenticator {
  String getUserName();

  String getPassword();
}
