/*
 * Settings-side view of a deployment server: the interface adds setters, password-safe operations
 * and comparison on top of Deployable, and its static create factory supplies the implementation.
 * That implementation is a local class wrapping one WebServerConfig; nearly every getter and
 * setter forwards to the config or its file transfer config, so edits land directly on the wrapped
 * object, which computeWebServerConfig returns as is. Credentials live in fields of the inherited
 * temp-credentials base, are loaded from the password safe when the wrapper is built, and can
 * later be reloaded or cleared through the two password-safe methods.
 */
package com.jetbrains.plugins.webDeployment.ui.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.remote.AuthType;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.AdvancedOptionsConfig;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.ServerDeployableWithTempCredentials;
import com.jetbrains.plugins.webDeployment.config.WebDeploymentCredentialHelper;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import kotlin.Pair;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsDeployable extends Deployable {

  @Override
  @NotNull
  SettingsDeployable clone();

  // region Credentials-related methods
  @Nullable
  @Override
  Credentials getCredentials();

  /**
   * Implemented by saving null credentials for the wrapped server through the credential helper;
   * the credentials already held in memory are left as they are.
   */
  void eraseCredentialsFromPasswordSafe();

  /**
   * Overwrites both the held credentials and the memory-only flag with what the credential helper
   * reports for the wrapped server, dropping whatever was held in memory.
   */
  void updateCredentialsFromPasswordSafe();
  // endregion

  // region Delegating methods to FileTransferConfig
  @Override
  String getMountedFolder();

  String getRootFolder();

  @Override
  boolean isAnonymous();

  AdvancedOptionsConfig getAdvancedOptions();

  boolean isFtpsExplicit();

  void setAccessType(@NotNull AccessType accessType);

  void setUrl(String url);

  void setIsProjectLevel(boolean isProjectLevel);

  void setHost(String host);

  void setLiteralPort(String literalPort);

  void setAnonymous(boolean anonymous);

  /**
   * Forwarded unchanged to the file transfer config, as is setAuthType below; this wrapper does
   * not reconcile the three.
   */
  @Deprecated
  void setUseKeyPair(boolean useKeypair);

  @Deprecated
  void setUseAuthAgent(boolean useAuthAgent);

  void setAuthType(@NotNull AuthType authType);

  void setPort(int port);

  void setRootFolder(final String rootFolderRemote);

  void setPrivateKeyFile(String privateKeyFile);

  void setAdvancedOptions(AdvancedOptionsConfig advancedOptions);

  void setMountedFolder(final String mountedFolderLocal);

  void setFtpsExplicit(boolean ftps);

  @Nullable
  String getNonBlockingWarnings();
  // endregion

  @NotNull
  WebServerConfig computeWebServerConfig();

  void setId(String id);

  void setName(String name);

  @Override
  String validateFast();

  /**
   * Ordering is delegated to the given PublishConfig, applied to the two underlying server
   * configs.
   */
  int compareTo(@NotNull SettingsDeployable server2, @NotNull PublishConfig config);

  /**
   * Null in gives null out, as the contract states; any other config is wrapped in a new instance
   * that immediately reads its credentials.
   */
  @Contract("null->null; !null->!null")
  static SettingsDeployable create(@Nullable WebServerConfig server) {
    if (server == null) {
      return null;
    }

    // Declared inside the factory, so create is the only way to obtain it; it reaches the wrapped
    // config through the inherited myServer field.
    class MyServerWithCredentials extends ServerDeployableWithTempCredentials implements SettingsDeployable {
      public MyServerWithCredentials(@NotNull WebServerConfig server) {
        super(server);
        // Loading here means a fresh wrapper already carries the stored credentials and
        // memory-only flag before any caller asks for them.
        updateCredentialsFromPasswordSafe();
      }

      @NotNull
      @Override
      public WebServerConfig computeWebServerConfig() {
        // Returns the wrapped config object itself, so earlier and later setter calls on this
        // wrapper show up in the returned value.
        return myServer;
      }

      @Override
      public void setId(String id) {
        myServer.setId(id);
      }

      @Override
      public void setName(String name) {
        myServer.setName(name);
      }

      @Override
      public int compareTo(@NotNull SettingsDeployable server2, @NotNull PublishConfig config) {
        // Another wrapper of this class has its field read directly; any other implementation is
        // asked for its config.
        if (server2 instanceof MyServerWithCredentials) {
          return config.compareServers(myServer, ((MyServerWithCredentials)server2).myServer);
        }
        else {
          return config.compareServers(myServer, server2.computeWebServerConfig());
        }
      }


      @Override
      @NotNull
      public MyServerWithCredentials clone() {
        // Copy behaviour comes from the base class clone; the cast only narrows the return type.
        return (MyServerWithCredentials)super.clone();
      }

      @Override
      public void eraseCredentialsFromPasswordSafe() {
        WebDeploymentCredentialHelper.saveCredentials(myServer, false, null);
      }

      @Override
      public void updateCredentialsFromPasswordSafe() {
        final Pair<Credentials, Boolean> credentialsAndMemoryOnlyStatus = WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(myServer, false);
        myCredentials = credentialsAndMemoryOnlyStatus.getFirst();
        isPassMemoryOnly = credentialsAndMemoryOnlyStatus.getSecond();
      }

      @Override
      public String getMountedFolder() {
        // This and the accessors below forward straight to the wrapped server or its file transfer
        // config; the wrapper adds no checks or conversion of its own.
        return myServer.getFileTransferConfig().getMountedFolder();
      }

      @Override
      public String getRootFolder() {
        return myServer.getFileTransferConfig().getRootFolder();
      }

      @Override
      public boolean isAnonymous() {
        return myServer.getFileTransferConfig().isAnonymous();
      }

      @Override
      public AdvancedOptionsConfig getAdvancedOptions() {
        return myServer.getFileTransferConfig().getAdvancedOptions();
      }

      @Override
      public boolean isFtpsExplicit() {
        return myServer.getFileTransferConfig().isFtpsExplicit();
      }

      @Override
      public void setAccessType(@NotNull AccessType accessType) {
        myServer.getFileTransferConfig().setAccessType(accessType);
      }

      @Override
      public void setUrl(String url) {
        // URL and project-level flag are set on the server config itself, unlike the connection
        // settings around them, which go to its file transfer config.
        myServer.setUrl(url);
      }

      @Override
      public void setIsProjectLevel(boolean isProjectLevel) {
        myServer.setIsProjectLevel(isProjectLevel);
      }

      @Override
      public void setHost(String host) {
        myServer.getFileTransferConfig().setHost(host);
      }

      @Override
      public void setLiteralPort(String literalPort) {
        myServer.getFileTransferConfig().setLiteralPort(literalPort);
      }

      @Override
      public void setAnonymous(boolean anonymous) {
        myServer.getFileTransferConfig().setAnonymous(anonymous);
      }

      @Override
      @Deprecated
      public void setUseKeyPair(boolean useKeypair) {
        myServer.getFileTransferConfig().setUseKeyPair(useKeypair);
      }

      @Override
      @Deprecated
      public void setUseAuthAgent(boolean useAuthAgent) {
        myServer.getFileTransferConfig().setUseAuthAgent(useAuthAgent);
      }

      @Override
      public void setAuthType(@NotNull AuthType authType) {
        myServer.getFileTransferConfig().setAuthType(authType);
      }

      @Override
      public void setPort(int port) {
        myServer.getFileTransferConfig().setPort(port);
      }

      @Override
      public void setRootFolder(String rootFolderRemote) {
        myServer.getFileTransferConfig().setRootFolder(rootFolderRemote);
      }

      @Override
      public void setPrivateKeyFile(String privateKeyFile) {
        myServer.getFileTransferConfig().setPrivateKeyFile(privateKeyFile);
      }

      @Override
      public void setAdvancedOptions(AdvancedOptionsConfig advancedOptions) {
        myServer.getFileTransferConfig().setAdvancedOptions(advancedOptions);
      }

      @Override
      public void setMountedFolder(String mountedFolderLocal) {
        myServer.getFileTransferConfig().setMountedFolder(mountedFolderLocal);
      }

      @Override
      public void setFtpsExplicit(boolean ftps) {
        myServer.getFileTransferConfig().setFtpsExplicit(ftps);
      }

      @Nullable
      @Override
      public String getNonBlockingWarnings() {
        // May be null, passed through from the file transfer config as is.
        return myServer.getFileTransferConfig().getNonBlockingWarnings();
      }

      @Override
      public String toString() {
        // Prints name and id for diagnostics but masks any credentials as ***:***, showing only
        // whether they are set.
        return "MyServerWithCredentials{" +
               "myServer.name=" + myServer.getName() +
               "myServer.id=" + myServer.getId() +
               ", myCredentials=" + (myCredentials == null ? "null" : "***:***") +
               ", isPassMemoryOnly=" + isPassMemoryOnly +
               '}';
      }
    }

    return new MyServerWithCredentials(server);
  }
}
