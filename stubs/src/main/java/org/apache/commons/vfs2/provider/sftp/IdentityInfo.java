// Stands in for the host's patched Commons VFS IdentityInfo: a private key file, equal by value.
package org.apache.commons.vfs2.provider.sftp;

import java.io.File;
import java.util.Objects;

public class IdentityInfo {
  private final File myPrivateKey;

  public IdentityInfo(File privateKey) {
    myPrivateKey = privateKey;
  }

  public File getPrivateKey() {
    return myPrivateKey;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IdentityInfo && Objects.equals(myPrivateKey, ((IdentityInfo)o).myPrivateKey);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myPrivateKey);
  }
}
