// Stands in for the host's patched Commons VFS SftpClientFactory: where SSH keeps its files, and the proxies of an SSH session.
package org.apache.commons.vfs2.provider.sftp;

import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;

import java.io.File;

public final class SftpClientFactory {
  private SftpClientFactory() {
  }

  public static File findSshDir() {
    return new File(System.getProperty("user.home"), ".ssh");
  }

  public static Proxy createProxyHTTP(String host, int port) {
    return new ProxyHTTP(host, port);
  }

  public static Proxy createProxySOCKS5(String host, int port) {
    return new ProxySOCKS5(host, port);
  }

  public static Proxy createStreamProxy(String host, int port, FileSystemOptions options, SftpFileSystemConfigBuilder builder) throws FileSystemException {
    throw new FileSystemException("vfs.provider.sftp/stream-proxy.error", null, host, port);
  }
}
