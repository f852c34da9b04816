// Stands in for the host's patched Commons VFS FTP options; FTPS shares them.
package org.apache.commons.vfs2.provider.ftp;

import org.apache.commons.net.ftp.parser.FTPFileEntryParserFactory;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

/**
 * Of the options set here, only the keep-alive timeout and command can be read back, unlike
 * Commons VFS, whose FTP builder also has getters such as getPassiveMode and getDataTimeout.
 */
public class FtpFileSystemConfigBuilder extends FileSystemConfigBuilder {
  private static final FtpFileSystemConfigBuilder INSTANCE = new FtpFileSystemConfigBuilder();

  protected FtpFileSystemConfigBuilder() {
    super("ftp.");
  }

  public static FtpFileSystemConfigBuilder getInstance() {
    return INSTANCE;
  }

  public void setSoTimeout(FileSystemOptions options, Integer timeout) {
    setParam(options, "soTimeout", timeout);
  }

  public void setDataTimeout(FileSystemOptions options, Integer timeout) {
    setParam(options, "dataTimeout", timeout);
  }

  public void setShowHiddenFiles(FileSystemOptions options, boolean show) {
    setParam(options, "showHiddenFiles", show);
  }

  public void setPassiveMode(FileSystemOptions options, boolean passive) {
    setParam(options, "passiveMode", passive);
  }

  public void setUserDirIsRoot(FileSystemOptions options, boolean userDirIsRoot) {
    setParam(options, "userDirIsRoot", userDirIsRoot);
  }

  public void setHomeFolderOverride(FileSystemOptions options, String folder) {
    setParam(options, "homeFolderOverride", folder);
  }

  public void setEntryParserFactory(FileSystemOptions options, FTPFileEntryParserFactory factory) {
    setParam(options, "entryParserFactory", factory);
  }

  public void setCompatibleMode(FileSystemOptions options, boolean compatible) {
    setParam(options, "compatibleMode", compatible);
  }

  public void setControlEncoding(FileSystemOptions options, String encoding) {
    setParam(options, "controlEncoding", encoding);
  }

  public void setForceListCommand(FileSystemOptions options, boolean force) {
    setParam(options, "forceListCommand", force);
  }

  public void setKeepAliveTimeout(FileSystemOptions options, int timeout) {
    setParam(options, "keepAliveTimeout", timeout);
  }

  public void setKeepAliveCommand(FileSystemOptions options, JBFtpKeepAliveCommand command) {
    setParam(options, "keepAliveCommand", command);
  }

  public Integer getKeepAliveTimeout(FileSystemOptions options) {
    return getParam(options, "keepAliveTimeout");
  }

  public JBFtpKeepAliveCommand getKeepAliveCommand(FileSystemOptions options) {
    return getParam(options, "keepAliveCommand");
  }

  public void setSocketFactory(FileSystemOptions options, SocketFactory factory) {
    setParam(options, "socketFactory", factory);
  }

  public void setServerSocketFactory(FileSystemOptions options, ServerSocketFactory factory) {
    setParam(options, "serverSocketFactory", factory);
  }
}
