// Stands in for the host's patched Commons VFS SFTP options.
package org.apache.commons.vfs2.provider.sftp;

import com.jcraft.jsch.UserInfo;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;

import java.io.File;
import java.util.Arrays;

public class SftpFileSystemConfigBuilder extends FileSystemConfigBuilder {
  private static final SftpFileSystemConfigBuilder INSTANCE = new SftpFileSystemConfigBuilder();

  private SftpFileSystemConfigBuilder() {
    super("sftp.");
  }

  public static SftpFileSystemConfigBuilder getInstance() {
    return INSTANCE;
  }

  public void setTimeout(FileSystemOptions options, Integer timeout) {
    setParam(options, "timeout", timeout);
  }

  public void setKnownHosts(FileSystemOptions options, File knownHosts) throws FileSystemException {
    setParam(options, "knownHosts", knownHosts);
  }

  public void setStrictHostKeyChecking(FileSystemOptions options, String hostKeyChecking) throws FileSystemException {
    setParam(options, "strictHostKeyChecking", hostKeyChecking);
  }

  public void setUserDirIsRoot(FileSystemOptions options, boolean userDirIsRoot) {
    setParam(options, "userDirIsRoot", userDirIsRoot);
  }

  public void setHomeFolderOverride(FileSystemOptions options, String folder) {
    setParam(options, "homeFolderOverride", folder);
  }

  public void setSftpChannelDecorator(FileSystemOptions options, Class<?> decorator) {
    setParam(options, "sftpChannelDecorator", decorator);
  }

  public void setControlEncoding(FileSystemOptions options, String encoding) {
    setParam(options, "controlEncoding", encoding);
  }

  public void setPreferredAuthentications(FileSystemOptions options, String authentications) {
    setParam(options, "preferredAuthentications", authentications);
  }

  public void setKeepAliveTimeout(FileSystemOptions options, int timeout) {
    setParam(options, "keepAliveTimeout", timeout);
  }

  public void setKeepAliveMaxCount(FileSystemOptions options, int count) {
    setParam(options, "keepAliveMaxCount", count);
  }

  /** Kept as IdentityInfo values, so that equal key files give equal options. */
  public void setIdentities(FileSystemOptions options, File... identities) throws FileSystemException {
    setParam(options, "identities", Arrays.stream(identities).map(IdentityInfo::new).toArray(IdentityInfo[]::new));
  }

  public void setIdentityRepositoryFactory(FileSystemOptions options, IdentityRepositoryFactory factory) {
    setParam(options, "identityRepositoryFactory", factory);
  }

  public void setUserInfo(FileSystemOptions options, UserInfo userInfo) {
    setParam(options, "userInfo", userInfo);
  }
}
