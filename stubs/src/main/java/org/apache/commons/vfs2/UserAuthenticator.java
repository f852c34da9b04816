// Stands in for the host's patched Commons VFS UserAuthenticator.
package org.apache.commons.vfs2;

public interface UserAuthenticator {
}
