// Stands in for the host's patched Commons VFS keep-alive commands for idle FTP clients.
package org.apache.commons.vfs2.provider.ftp;

import java.io.IOException;

public enum JBFtpKeepAliveCommand {
  NOOP;

  public void invoke(FtpClient client) throws IOException {
    client.sendCommand(name());
  }
}
