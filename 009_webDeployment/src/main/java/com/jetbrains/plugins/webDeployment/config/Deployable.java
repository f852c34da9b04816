/*
 * Describes a server that files can be deployed to: its identity, credentials, access type and
 * address, validation checks and path presentation.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.remote.AuthType;
import org.apache.commons.vfs2.FileName;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeoutException;

public interface Deployable extends Connectable {
  /** The server with the credentials the password safe keeps for it. */
  @NotNull
  static Deployable create(@NotNull WebServerConfig server) {
    return new ServerPasswordSafeDeployable(server);
  }

  /**
   * May be null.
   */
  @Nullable
  String getId();

  @Nls
  String getName();

  @Nls
  String getRootNodePresentableDescription(boolean showRootFolder);

  boolean hasCredentials();

  /**
   * May be null, for example when none are set.
   */
  @Nullable
  Credentials getCredentials();

  boolean isPassMemoryOnly();

  /** memoryOnly: the password is not to outlive the session; toPasswordSafe: it keeps them too, written on a pooled thread if async. */
  void setCredentials(@Nullable Credentials credentials, boolean memoryOnly, boolean toPasswordSafe, boolean async);

  void clearPasswordIfNotStored();

  @NotNull
  AccessType getAccessType();

  boolean isProjectLevel();

  String getHost();

  String getLiteralPort();

  boolean isUseKeyPair();

  boolean isUseAuthAgent();

  @NotNull
  AuthType getAuthType();

  String getPrivateKeyFile();

  String getKnownHostsFile();

  boolean isAnonymous();

  boolean isDefaultRootFolder();

  boolean isCaseSensitive();

  AdvancedOptionsConfig.AccurateTimestamps getAccurateTimestamps();

  /**
   * Takes a timeout and throws TimeoutException when the check does not finish in time.
   */
  String validateSlow(long timeout) throws TimeoutException;

  String validateInternalSlow(long timeout, boolean checkRootFolder) throws TimeoutException;

  String validateFastInternal();

  String validateFastInternal(boolean checkRootFolder);

  String validateFast();

  @Nullable
  String validateUrl();

  String getPresentablePath(FileName name);

  String getPresentablePath(WebServerConfig.RemotePath path);

  String getFullPath(String deployPath);

  String getUrl();

  WebServerConfig.RemotePath getRootPath();

  /**
   * May be null.
   */
  @Nullable
  String getMountedFolder();

  /**
   * Narrows the clone further, to Deployable.
   */
  @NotNull
  @Override
  Deployable clone();
}
