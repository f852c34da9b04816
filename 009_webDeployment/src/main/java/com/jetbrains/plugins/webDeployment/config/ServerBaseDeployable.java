/*
 * Adapts a WebServerConfig into a Deployable by forwarding almost every query to the wrapped
 * server or its FileTransferConfig, and adds the per-protocol authentication setup for
 * connections. getConnectionOptions takes the server's base options. For FTP, FTPS and SFTP it
 * attaches a user authenticator to them. For SFTP it also sets identities and an SftpUserInfo
 * built with this deployable. hasCredentials and clearPasswordIfNotStored read credentials through
 * getCredentials and write them back through setCredentials. Equality, hashing and cloning all
 * rest on the single wrapped server.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.credentialStore.OneTimeString;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.util.EventDispatcher;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import com.jetbrains.plugins.webDeployment.transport.SshConnectionService;

import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.TimeoutException;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.UserAuthenticator;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ServerBaseDeployable implements Deployable {
  private static final Logger LOG = Logger.getInstance(ServerBaseDeployable.class);
  /**
   * Wrapped server config. It is not final so that clone can replace it with a copy of the server.
   */
  @NotNull
  protected WebServerConfig myServer;

  public ServerBaseDeployable(@NotNull WebServerConfig server) {
    myServer = server;
  }

  @NotNull
  public WebServerConfig getServer() {
    return myServer;
  }

  @Override
  @Nls
  public String getRootNodePresentableDescription(boolean showRootFolder) {
    // Protocol-based servers are described by host, with the root folder appended directly when
    // requested. Other servers are described by their mounted folder. For example, name "prod",
    // host "srv" and root "/www" give "prod (srv/www)".
    if (myServer.getAccessType().isProtocolBased()) {
      if (showRootFolder) {
        return MessageFormat.format("{0} ({1}{2})", myServer.getName(), getHost(),
                                                           myServer.getFileTransferConfig().getRootFolder());
      }
      else {
        return MessageFormat.format("{0} ({1})", myServer.getName(), getHost());
      }
    }
    return MessageFormat.format("{0} ({1})", myServer.getName(), myServer.getFileTransferConfig().getMountedFolder());
  }

  @Override
  @Nls
  public String getName() {
    return myServer.getName();
  }

  @NotNull
  @Override
  public FileSystemOptions getConnectionOptions(@NotNull ConnectionOwner connectionOwner,
                                                @NotNull String title,
                                                FileTransferConfig.Origin originOption,
                                                @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger,
                                                @Nullable ProgressIndicator pi) {
    // The server supplies the base options. The branches below only add authentication settings to
    // this same object, which is then returned.
    final FileSystemOptions options = myServer.getConnectionOptions(connectionOwner, title, originOption, disconnectTrigger, pi);
    final FileTransferConfig ftc = myServer.getFileTransferConfig();
    // Non-protocol access types get no authenticator here. The base options are returned
    // unchanged, without the check at the end.
    if (!ftc.getAccessType().isProtocolBased()) {
      return options;
    }
    try {
      if (ftc.getAccessType() == AccessType.FTP) {
        // Anonymous FTP logs in with the fixed anonymous user name and the anonymous e-mail as
        // password. Otherwise stored credentials are used, and when none exist both name and
        // password are null.
        final Credentials credentials = ftc.isAnonymous() ? new Credentials(FileTransferConfig.ANONYMOUS, FileTransferConfig.ANONYMOUS_EMAIL) : getCredentials();
        final String userName = credentials == null ? null : credentials.getUserName();
        final String password = credentials == null ? null : credentials.getPasswordAsString();
        UserAuthenticator auth = new StaticUserAuthenticator(null, userName, password);
        DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options, auth);
      }
      else if (ftc.getAccessType() == AccessType.SFTP) {
        // Anonymity is read through this deployable's isAnonymous, which delegates to the same
        // transfer config.
        final Credentials credentials = isAnonymous() ? new Credentials(FileTransferConfig.ANONYMOUS, FileTransferConfig.ANONYMOUS_EMAIL) : getCredentials();
        // With a key pair, only the user name goes to the authenticator, and the configured
        // private key file is the sole identity.
        if (ftc.getAuthType() == AuthType.KEY_PAIR) {
          DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options,
            new StaticUserAuthenticator(null, credentials == null ? null : credentials.getUserName(), null));
          SftpFileSystemConfigBuilder.getInstance().setIdentities(options, new File[] {new File(ftc.getPrivateKeyFile())});
        }
        else if (ftc.getAuthType() == AuthType.AUTH_AGENT) {
          // Agent authentication sets an empty identity file list and takes its keys from the
          // agent's identity repository factory instead.
          DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options,
            new StaticUserAuthenticator(null, credentials == null ? null : credentials.getUserName(), null));
          SftpFileSystemConfigBuilder.getInstance().setIdentities(options, new File[0]);
          SftpFileSystemConfigBuilder.getInstance().setIdentityRepositoryFactory(options, SshConnectionService.Companion.getInstance().getAuthAgentIdentityRepositoryFactory());
        }
        else {
          // Password authentication passes both the user name and the password and sets an empty
          // identity file list.
          DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options, new StaticUserAuthenticator(null, credentials == null ? null : credentials.getUserName(), credentials == null ? null : credentials.getPasswordAsString()));
          SftpFileSystemConfigBuilder.getInstance().setIdentities(options, new File[0]);
        }

        // Every SFTP auth type gets an SftpUserInfo, which answers passphrase, password, yes/no
        // and keyboard-interactive requests during the handshake.
        SftpFileSystemConfigBuilder.getInstance().setUserInfo(options, new SftpUserInfo(ftc, connectionOwner, title, this, pi));
      }
      else if (ftc.getAccessType() == AccessType.FTPS) {
        final Credentials credentials = ftc.isAnonymous() ? new Credentials(FileTransferConfig.ANONYMOUS, FileTransferConfig.ANONYMOUS_EMAIL) : getCredentials();
        final String userName = credentials == null ? null : credentials.getUserName();
        final String password = credentials == null ? null : credentials.getPasswordAsString();
        UserAuthenticator auth = new StaticUserAuthenticator(null, userName, password);
        DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options, auth);
      }
      else {
        // A protocol-based access type other than these three throws IllegalStateException, which
        // the catch below does not handle.
        throw new IllegalStateException("Unknown access type " + ftc.getAccessType());
      }
    }
    catch (FileSystemException e) {
      // Builder failures are logged, and the options are still returned with whatever settings
      // were applied before the failure.
      LOG.error(e);
    }

    WebServerConfig.checkProperEqualsAndHash(options);
    return options;
  }

  @Override
  public boolean hasCredentials() {
    final FileTransferConfig fileTransferConfig = myServer.getFileTransferConfig();
    // Anonymous, non-protocol and agent-based setups count as having credentials without any
    // stored secret being checked.
    if (fileTransferConfig.isAnonymous() || !fileTransferConfig.getAccessType().isProtocolBased() || fileTransferConfig.getAuthType() == AuthType.AUTH_AGENT) {
      return true;
    }
    final Credentials credentials = getCredentials();
    // A stored user name together with a stored password is enough for every auth type.
    if (credentials != null && credentials.getUserName() != null && credentials.getPasswordAsString() != null) {
      return true;
    }
    // For a key pair without a full stored pair, the key file is loaded. An unencrypted key
    // returns true. An encrypted key, or a load error (logged), returns false.
    if (fileTransferConfig.getAuthType() == AuthType.KEY_PAIR) {
      try {
        final KeyPair keyPair = KeyPair.load(new JSch(), fileTransferConfig.getPrivateKeyFile());
        if (keyPair.isEncrypted()) { // passPhrase is incorrect here
          return false;
        }
      }
      catch (JSchException e) {
        LOG.warn(e);
        return false;
      }
      return true;
    }
    // Password auth with an incomplete user name and password pair ends here as false.
    return false;
  }

  @Override
  public void clearPasswordIfNotStored() {
    // Non-protocol and anonymous setups have no password to clear.
    if (!getAccessType().isProtocolBased() || isAnonymous()) return;

    final Credentials credentials = getCredentials();
    if (credentials != null) {
      final OneTimeString password = credentials.getPassword();
      // Only a non-empty password held in memory only is cleared. A non-blank user name is kept
      // with a null password; a blank user name resets the credentials to null.
      if (password != null && password.length() > 0 && isPassMemoryOnly()) {
        final String userName = credentials.getUserName();
        final Credentials credentialsToSet = StringUtil.isEmptyOrSpaces(userName) ? null : new Credentials(userName, (String)null);
        // The third flag is true only when this instance is a ServerPasswordSafeDeployable.
        setCredentials(credentialsToSet, true, this instanceof ServerPasswordSafeDeployable, false);
      }
    }
  }

  @Override
  @NotNull
  public AccessType getAccessType() {
    return myServer.getAccessType();
  }

  @Override
  public boolean isProjectLevel() {
    return myServer.isProjectLevel();
  }

  @Override
  public String getHost() {
    return myServer.getFileTransferConfig().getHost();
  }

  @Override
  public String getLiteralPort() {
    return myServer.getFileTransferConfig().getLiteralPort();
  }

  @Override
  public boolean isUseKeyPair() {
    return myServer.getFileTransferConfig().isUseKeyPair();
  }

  @Override
  public boolean isUseAuthAgent() {
    return myServer.getFileTransferConfig().isUseAuthAgent();
  }

  @Override
  @NotNull
  public AuthType getAuthType() {
    return myServer.getFileTransferConfig().getAuthType();
  }

  @Override
  public String getPrivateKeyFile() {
    return myServer.getFileTransferConfig().getPrivateKeyFile();
  }

  @Override
  public boolean isDefaultRootFolder() {
    final FileTransferConfig c = myServer.getFileTransferConfig();
    // True when the configured root folder equals the default root of the current access type,
    // whether that value was set explicitly or not.
    return c.getAccessType().getDefaultRootFolder().equals(c.getRootFolder());
  }

  @Override
  public boolean isCaseSensitive() {
    return myServer.isCaseSensitive();
  }

  @Override
  public String getRootUri() {
    return myServer.getRootUri();
  }

  @Override
  public int getMaxConnections() {
    return myServer.getMaxConnections();
  }

  @Override
  public AdvancedOptionsConfig.AccurateTimestamps getAccurateTimestamps() {
    return myServer.getAccurateTimestamps();
  }

  @Override
  @NotNull
  public ServerBaseDeployable clone() {
    try {
      // super.clone copies fields shallowly, so the server is cloned separately to keep the copy's
      // config apart from this one.
      final ServerBaseDeployable o = (ServerBaseDeployable)super.clone();
      o.myServer = myServer.clone();
      return o;
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public boolean isBasedOnServer(WebServerConfig server) {
    // A null or blank id on this server never matches, even when the other server carries the same
    // value.
    return !StringUtil.isEmptyOrSpaces(myServer.getId()) && myServer.getId().equals(server.getId());
  }

  @Override
  public String validateSlow(long timeout) throws TimeoutException {
    return myServer.validateSlow(timeout);
  }

  @Override
  public String validateInternalSlow(long timeout, boolean checkRootFolder) throws TimeoutException {
    return myServer.getFileTransferConfig().validateSlow(timeout, checkRootFolder);
  }

  @Override
  public String validateFastInternal() {
    return myServer.getFileTransferConfig().validateFast();
  }

  @Override
  public String validateFastInternal(boolean checkRootFolder) {
    return myServer.getFileTransferConfig().validateFast(checkRootFolder);
  }

  @Override
  public String validateFast() {
    return myServer.validateFast();
  }

  @Override
  @Nullable
  public String getId() {
    return myServer.getId();
  }

  @Override
  public String getPresentablePath(FileName name) {
    return myServer.getPresentablePath(name);
  }

  @Override
  public String getPresentablePath(WebServerConfig.RemotePath path) {
    return myServer.getPresentablePath(path);
  }

  @Override
  public String getFullPath(String deployPath) {
    return myServer.getFullPath(deployPath);
  }

  @Override
  @Nullable
  public String validateUrl() {
    return myServer.validateUrl();
  }

  @Override
  public String getUrl() {
    return myServer.getUrl();
  }

  @Override
  public WebServerConfig.RemotePath getRootPath() {
    return myServer.getRootPath();
  }

  @Override
  public boolean isAnonymous() {
    return myServer.getFileTransferConfig().isAnonymous();
  }

  @Override
  public String getKnownHostsFile() {
    return myServer.getFileTransferConfig().getKnownHostsFile();
  }

  @Override
  @Nullable
  public String getMountedFolder() {
    return myServer.getFileTransferConfig().getMountedFolder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ServerBaseDeployable that = (ServerBaseDeployable)o;
    // Equality and hashCode depend only on the wrapped server and the exact runtime class. Two
    // different subclasses wrapping equal servers are therefore unequal.
    if (!myServer.equals(that.myServer)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return myServer.hashCode();
  }

  @Override
  public String toString() {
    return "ServerBaseDeployable{" +
           "myServer=" + myServer +
           '}';
  }
}
