/*
 * Builds the session settings for an SFTP connection from Commons VFS options. configConnection
 * creates a session config for the user, host and port. It copies onto it the known-hosts file,
 * identities, password, timeout, user info, JSch properties, proxy, socket factory and keep-alive
 * values that the SFTP config builder reads from the options. Any exception raised while doing so
 * is rethrown as one FileSystemException naming the host. The class holds no state and cannot be
 * instantiated.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import com.jetbrains.plugins.webDeployment.transport.SessionConfig;

import java.io.File;
import java.util.Properties;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.sftp.IdentityInfo;
import org.apache.commons.vfs2.provider.sftp.IdentityRepositoryFactory;
import org.apache.commons.vfs2.provider.sftp.SftpClientFactory;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.jetbrains.annotations.NotNull;

public class PatchedSftpClientFactory {
  private PatchedSftpClientFactory() {
  }

  @NotNull
  public static SessionConfig configConnection(String hostname,
                                               final int port,
                                               final char[] username,
                                               final char[] password,
                                               final FileSystemOptions fileSystemOptions) throws FileSystemException {
    // The return is reached only when the try block completes; every failure leaves through the
    // throw below.
    SessionConfig sessionConfig = null;

    final SftpFileSystemConfigBuilder builder = SftpFileSystemConfigBuilder.getInstance();
    final File knownHosts = builder.getKnownHosts(fileSystemOptions);
    final IdentityInfo[] identityInfos = builder.getIdentityInfo(fileSystemOptions);
    final IdentityRepositoryFactory identityRepositoryFactory = builder.getIdentityRepositoryFactory(fileSystemOptions);

    // .ssh directory
    File sshDirectory = SftpClientFactory.findSshDir();

    try {
      // The char arrays are turned into Strings here, so a null username throws inside the try and
      // is reported as a connect error.
      sessionConfig = SessionConfig.Factory.createSessionConfig(new String(username), hostname, port);

      sessionConfig.setSshDir(sshDirectory);
      sessionConfig.setKnownHostsFile(knownHosts);
      sessionConfig.setIdentities(identityInfos);
      sessionConfig.setIdentityRepositoryFactory(identityRepositoryFactory);
      // A null password leaves the session's password unset.
      if (password != null) {
        sessionConfig.setPassword(new String(password));
      }
      final Integer timeout = builder.getTimeout(fileSystemOptions);
      sessionConfig.setTimeout(timeout);

      final UserInfo userinfo = builder.getUserInfo(fileSystemOptions);
      sessionConfig.setUserInfo(userinfo);

      // These JSch properties are attached only if at least one of them was set (see config.size()
      // below), so an empty set never replaces the session's defaults.
      final Properties config = new Properties();
      final String strictHostKeyChecking = builder.getStrictHostKeyChecking(fileSystemOptions);
      if (strictHostKeyChecking != null) {
        config.setProperty("StrictHostKeyChecking", strictHostKeyChecking);
      }

      final String preferredAuthentications = builder.getPreferredAuthentications(fileSystemOptions);
      if (preferredAuthentications != null) {
        config.setProperty("PreferredAuthentications", preferredAuthentications);
      }

      // Create the Compression algorithm to use.
      final String compressionName = builder.getCompression(fileSystemOptions);
      if (compressionName != null) {
        // The same algorithm name is used for both directions, server-to-client and
        // client-to-server.
        config.setProperty("compression.s2c", compressionName);
        config.setProperty("compression.c2s", compressionName);
      }

      // use a proxy ?
      final String proxyHost = builder.getProxyHost(fileSystemOptions);
      if (proxyHost != null) {
        // The port and type are read only when a proxy host is configured.
        final int proxyPort = builder.getProxyPort(fileSystemOptions);
        final SftpFileSystemConfigBuilder.ProxyType proxyType = builder.getProxyType(fileSystemOptions);

        // A proxy type other than HTTP, SOCKS5 or stream leaves proxy null, so no proxy is set
        // even though a host was given.
        Proxy proxy = null;
        if (SftpFileSystemConfigBuilder.PROXY_HTTP.equals(proxyType)) {
          proxy = SftpClientFactory.createProxyHTTP(proxyHost, proxyPort);
        }
        else if (SftpFileSystemConfigBuilder.PROXY_SOCKS5.equals(proxyType)) {
          proxy = SftpClientFactory.createProxySOCKS5(proxyHost, proxyPort);
        }
        else if (SftpFileSystemConfigBuilder.PROXY_STREAM.equals(proxyType)) {
          proxy = SftpClientFactory.createStreamProxy(proxyHost, proxyPort, fileSystemOptions, builder);
        }
        if (proxy != null) {
          sessionConfig.setProxy(proxy);
        }
      }

      if (config.size() > 0) {
        sessionConfig.setConfig(config);
      }

      // set socket factory
      final SocketFactory socketFactory = builder.getSocketFactory(fileSystemOptions);
      sessionConfig.setSocketFactory(socketFactory);

      // set keep alive
      final Integer keepAliveTimeout = builder.getKeepAliveTimeout(fileSystemOptions);
      // The keep-alive timeout is passed on as the server-alive interval, and the max count as the
      // server-alive count, with no null check.
      sessionConfig.setServerAliveInterval(keepAliveTimeout);

      // set keep alive count max
      final Integer keepAliveCountMax = builder.getKeepAliveMaxCount(fileSystemOptions);
      sessionConfig.setServerAliveCountMax(keepAliveCountMax);

      sessionConfig.setDaemonThread(true);
    }
    catch (final Exception exc) {
      // The first argument is a message code and hostname is its parameter; the original exception
      // is kept as the cause.
      throw new FileSystemException("vfs.provider.sftp/connect.error", exc, hostname);
    }

    return sessionConfig;
  }
}
