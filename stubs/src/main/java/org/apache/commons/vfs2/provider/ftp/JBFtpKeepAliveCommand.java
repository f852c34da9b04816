// Stands in for the host's patched Commons VFS keep-alive commands for idle FTP clients.
package org.apache.commons.vfs2.provider.ftp;

public enum JBFtpKeepAliveCommand {
  NOOP
}
