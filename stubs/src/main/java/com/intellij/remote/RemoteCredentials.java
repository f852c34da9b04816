// Stands in for the host's SSH connection data of a remote SDK.
package com.intellij.remote;

import org.jetbrains.annotations.NotNull;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getLiteralPort();

  String getUserName();

  String getPassword();

  String getPassphrase();

  @NotNull
  AuthType getAuthType();

  String getPrivateKeyFile();

  String getKnownHostsFile();
}
