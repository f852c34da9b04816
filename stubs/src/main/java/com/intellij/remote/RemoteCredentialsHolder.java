// Stands in for the host's holder of SSH connection data: host, port, user, password, passphrase, auth type, key and known-hosts files.
package com.intellij.remote;

import org.jetbrains.annotations.NotNull;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private String myHost;
  private int myPort = 22;
  private String myLiteralPort = "22";
  private AuthType myAuthType = AuthType.PASSWORD;
  private String myPrivateKeyFile;
  private String myKnownHostsFile;
  private String myUserName;
  private String myPassword;
  private String myPassphrase;

  public String getHost() {
    return myHost;
  }

  public void setHost(String host) {
    myHost = host;
  }

  public int getPort() {
    return myPort;
  }

  public void setPort(int port) {
    myPort = port;
    myLiteralPort = Integer.toString(port);
  }

  public String getLiteralPort() {
    return myLiteralPort;
  }

  public void setLiteralPort(String literalPort) {
    myLiteralPort = literalPort;
    try {
      myPort = Integer.parseInt(literalPort.trim());
    }
    catch (RuntimeException e) {
      myPort = -1;
    }
  }

  @NotNull
  public AuthType getAuthType() {
    return myAuthType;
  }

  public void setAuthType(@NotNull AuthType authType) {
    myAuthType = authType;
  }

  public boolean isUseKeyPair() {
    return myAuthType == AuthType.KEY_PAIR;
  }

  public void setUseKeyPair(boolean useKeyPair) {
    if (useKeyPair) myAuthType = AuthType.KEY_PAIR;
    else if (myAuthType == AuthType.KEY_PAIR) myAuthType = AuthType.PASSWORD;
  }

  public boolean isUseAuthAgent() {
    return myAuthType == AuthType.AUTH_AGENT;
  }

  public void setUseAuthAgent(boolean useAuthAgent) {
    if (useAuthAgent) myAuthType = AuthType.AUTH_AGENT;
    else if (myAuthType == AuthType.AUTH_AGENT) myAuthType = AuthType.PASSWORD;
  }

  public String getPrivateKeyFile() {
    return myPrivateKeyFile;
  }

  public void setPrivateKeyFile(String privateKeyFile) {
    myPrivateKeyFile = privateKeyFile;
  }

  public String getKnownHostsFile() {
    return myKnownHostsFile;
  }

  public void setKnownHostsFile(String knownHostsFile) {
    myKnownHostsFile = knownHostsFile;
  }

  public String getUserName() {
    return myUserName;
  }

  public void setUserName(String userName) {
    myUserName = userName;
  }

  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  public String getPassphrase() {
    return myPassphrase;
  }

  public void setPassphrase(String passphrase) {
    myPassphrase = passphrase;
  }
}
