// Stands in for the host's patched Commons VFS SFTP options.
package org.apache.commons.vfs2.provider.sftp;

import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;

import java.io.File;
import java.util.Arrays;

public class SftpFileSystemConfigBuilder extends FileSystemConfigBuilder {
  public static final ProxyType PROXY_HTTP = new ProxyType();
  public static final ProxyType PROXY_SOCKS5 = new ProxyType();
  public static final ProxyType PROXY_STREAM = new ProxyType();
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

  /**
   * Any string is stored, unlike Commons VFS, which throws a FileSystemException unless the value
   * is "yes", "no" or "ask".
   */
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

  /**
   * A null array throws a NullPointerException here, unlike Commons VFS, which stores null
   * identities.
   */
  public void setIdentities(FileSystemOptions options, File... identities) throws FileSystemException {
    setParam(options, "identities", Arrays.stream(identities).map(IdentityInfo::new).toArray(IdentityInfo[]::new));
  }

  public void setIdentityRepositoryFactory(FileSystemOptions options, IdentityRepositoryFactory factory) {
    setParam(options, "identityRepositoryFactory", factory);
  }

  public void setUserInfo(FileSystemOptions options, UserInfo userInfo) {
    setParam(options, "userInfo", userInfo);
  }

  public void setSocketFactory(FileSystemOptions options, SocketFactory factory) {
    setParam(options, "socketFactory", factory);
  }

  public SocketFactory getSocketFactory(FileSystemOptions options) {
    return getParam(options, "socketFactory");
  }

  public File getKnownHosts(FileSystemOptions options) {
    return getParam(options, "knownHosts");
  }

  public IdentityInfo[] getIdentityInfo(FileSystemOptions options) {
    return getParam(options, "identities");
  }

  public IdentityRepositoryFactory getIdentityRepositoryFactory(FileSystemOptions options) {
    return getParam(options, "identityRepositoryFactory");
  }

  public Integer getTimeout(FileSystemOptions options) {
    return getParam(options, "timeout");
  }

  public UserInfo getUserInfo(FileSystemOptions options) {
    return getParam(options, "userInfo");
  }

  public String getStrictHostKeyChecking(FileSystemOptions options) {
    return getParam(options, "strictHostKeyChecking");
  }

  public String getPreferredAuthentications(FileSystemOptions options) {
    return getParam(options, "preferredAuthentications");
  }

  /**
   * No setters exist for compression or for the proxy host, port and type, unlike Commons VFS,
   * which offers setters for each of them.
   */
  public String getCompression(FileSystemOptions options) {
    return getParam(options, "compression");
  }

  public String getProxyHost(FileSystemOptions options) {
    return getParam(options, "proxyHost");
  }

  public Integer getProxyPort(FileSystemOptions options) {
    return getParam(options, "proxyPort");
  }

  public ProxyType getProxyType(FileSystemOptions options) {
    return getParam(options, "proxyType");
  }

  public Integer getKeepAliveTimeout(FileSystemOptions options) {
    return getParam(options, "keepAliveTimeout");
  }

  public Integer getKeepAliveMaxCount(FileSystemOptions options) {
    return getParam(options, "keepAliveMaxCount");
  }

  /**
   * Instances have no fields and compare by identity, unlike Commons VFS, whose ProxyType holds a
   * name and compares equal by it.
   */
  public static final class ProxyType {
  }
}
