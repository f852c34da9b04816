// Stands in for the host's patched Commons VFS FTPS options, kept beside the FTP ones.
package org.apache.commons.vfs2.provider.ftps;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import java.util.function.UnaryOperator;

/**
 * Options go under the inherited "ftp." prefix and cannot be read back, unlike Commons VFS, which
 * uses "ftps." and has getters.
 */
public class FtpsFileSystemConfigBuilder extends FtpFileSystemConfigBuilder {
  private static final FtpsFileSystemConfigBuilder INSTANCE = new FtpsFileSystemConfigBuilder();

  public static FtpsFileSystemConfigBuilder getInstance() {
    return INSTANCE;
  }

  public void setFtpsMode(FileSystemOptions options, FtpsMode mode) {
    setParam(options, "ftpsMode", mode);
  }

  public void setDataChannelProtectionLevel(FileSystemOptions options, FtpsDataChannelProtectionLevel level) {
    setParam(options, "dataChannelProtectionLevel", level);
  }

  public void setSocketFactoryWrapper(FileSystemOptions options, UnaryOperator<SocketFactory> wrapper) {
    setParam(options, "socketFactoryWrapper", wrapper);
  }

  public void setServerSocketFactoryWrapper(FileSystemOptions options, UnaryOperator<ServerSocketFactory> wrapper) {
    setParam(options, "serverSocketFactoryWrapper", wrapper);
  }
}
