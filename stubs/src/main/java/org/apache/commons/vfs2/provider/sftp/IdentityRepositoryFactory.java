// Stands in for the host's patched Commons VFS IdentityRepositoryFactory: where an SFTP session takes its identities.
package org.apache.commons.vfs2.provider.sftp;

import com.jcraft.jsch.IdentityRepository;
import com.jcraft.jsch.JSch;

public interface IdentityRepositoryFactory {
  IdentityRepository create(JSch jsch);
}
