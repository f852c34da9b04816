// Stands in for the host's patched Commons VFS FTPS data channel protection levels (the PROT command's values).
package org.apache.commons.vfs2.provider.ftps;

public enum FtpsDataChannelProtectionLevel {
  C, S, E, P
}
