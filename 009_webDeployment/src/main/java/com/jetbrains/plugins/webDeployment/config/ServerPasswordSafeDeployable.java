package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import kotlin.Pair;
import org.jetbrains.annotations.NotNull;

/** A server with the credentials the password safe keeps for it, or those its old settings held. */
public class ServerPasswordSafeDeployable extends ServerDeployableWithTempCredentials {
  public ServerPasswordSafeDeployable(@NotNull WebServerConfig server) {
    super(server);
    Pair<Credentials, Boolean> stored = WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(server, true);
    myCredentials = stored.getFirst();
    isPassMemoryOnly = stored.getSecond();
  }
}
