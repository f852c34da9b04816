/*
 * Adapts remote SDK credentials into a web-deployment server configuration, so the deployment
 * layer can connect over SFTP with the same host, port, auth type and key files. Each instance
 * wraps a fresh WebServerConfig. Constructing it with non-null credentials, or calling
 * resetCredentials later, copies the connection settings into that config and rebuilds the
 * inherited credentials. Name, id and the project-level flag are set separately and pass straight
 * through to the server config.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.credentialStore.Credentials;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkCredentials;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.ServerDeployableWithTempCredentials;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CredentialsDeployable extends ServerDeployableWithTempCredentials {

  public CredentialsDeployable() {
    this(null);
  }

  /**
   * A null argument leaves the new server config unfilled and the inherited credentials unset; the
   * no-argument constructor relies on this.
   */
  public CredentialsDeployable(@Nullable RemoteCredentials data) {
    super(new WebServerConfig());
    if (data != null) {
      initFrom(data);
    }
  }

  /**
   * Overwrites the transfer settings on every call, so a second call replaces the earlier host and
   * auth data rather than merging with it. Access is forced to SFTP and anonymous login is turned
   * off, whatever the source holds.
   */
  private void initFrom(RemoteCredentials data) {
    myServer.getFileTransferConfig().setAccessType(AccessType.SFTP);
    myServer.getFileTransferConfig().setHost(data.getHost());
    myServer.getFileTransferConfig().setLiteralPort(data.getLiteralPort());
    myServer.getFileTransferConfig().setAnonymous(false);
    myServer.getFileTransferConfig().setAuthType(data.getAuthType());
    myServer.getFileTransferConfig().setKnownHostsFile(data.getKnownHostsFile());
    myServer.getFileTransferConfig().setPrivateKeyFile(data.getPrivateKeyFile());

    myCredentials = createCredentials(data);
  }

  @NotNull
  private static Credentials createCredentials(@NotNull RemoteCredentials data) {
    // Picks the secret paired with the user name by auth type: the password for PASSWORD, the key
    // passphrase for KEY_PAIR, and no secret for any other type.
    switch (data.getAuthType()) {
      case PASSWORD:
        return new Credentials(data.getUserName(), data.getPassword());
      case KEY_PAIR:
        return new Credentials(data.getUserName(), data.getPassphrase());
      default:
        return new Credentials(data.getUserName(), (String) null);
    }
  }

  @Override
  public String toString() {
    // Masks the credentials so no secret reaches logs; the output only shows whether credentials
    // are set.
    return "CredentialsDeployable{" +
           "myServer.name=" + myServer.getName() +
           "myServer.id=" + myServer.getId() + ", " +
           "myCredentials=" + (myCredentials == null ? "null" : "***:***") +
           '}';
  }

  public void setName(String name) {
    myServer.setName(name);
  }

  public void setId(String id) {
    myServer.setId(id);
  }

  /**
   * Accepts the SDK-specific subtype but reuses the constructor's copying, replacing all earlier
   * settings.
   */
  public void resetCredentials(@NotNull RemoteSdkCredentials credentials) {
    initFrom(credentials);
  }

  public void setIsProjectLevel(boolean isProjectLevel) {
    myServer.setIsProjectLevel(isProjectLevel);
  }
}
