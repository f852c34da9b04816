/*
 * Keeps a server's credentials and their memory-only flag in fields, so the getters answer without
 * reading the password safe. setCredentials always updates both fields first. Only when
 * toPasswordSafe is set does it also store them through WebDeploymentCredentialHelper, on a pooled
 * thread when async is set.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A server with credentials held by this object; the password safe gets them only when asked to. */
public class ServerDeployableWithTempCredentials extends ServerBaseDeployable {
  @Nullable protected Credentials myCredentials;
  protected boolean isPassMemoryOnly;

  public ServerDeployableWithTempCredentials(@NotNull WebServerConfig server) {
    super(server);
  }

  @Nullable
  @Override
  public Credentials getCredentials() {
    return myCredentials;
  }

  @Override
  public boolean isPassMemoryOnly() {
    return isPassMemoryOnly;
  }

  @Override
  public void setCredentials(@Nullable Credentials credentials, boolean memoryOnly, boolean toPasswordSafe, boolean async) {
    myCredentials = credentials;
    isPassMemoryOnly = memoryOnly;
    // With toPasswordSafe false, the change lives only in this object.
    if (!toPasswordSafe) return;
    // The lambda reads local copies, so a save on the pooled thread stores this call's server and
    // credentials.
    WebServerConfig server = myServer;
    Runnable save = () -> WebDeploymentCredentialHelper.saveCredentials(server, memoryOnly, credentials);
    if (async) ApplicationManager.getApplication().executeOnPooledThread(save);
    else save.run();
  }
}
