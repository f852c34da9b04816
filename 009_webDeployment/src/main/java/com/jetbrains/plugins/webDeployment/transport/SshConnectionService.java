/*
 * Application service that exposes one shared AuthAgentIdentityRepositoryFactory.
 * Companion.getInstance looks the service up on each call.
 */
package com.jetbrains.plugins.webDeployment.transport;

import com.intellij.openapi.components.ServiceManager;
import org.jetbrains.annotations.NotNull;

/** The application's SSH facilities; its Companion gives the service, as from Kotlin. */
public class SshConnectionService {
  public static final Companion Companion = new Companion();
  /**
   * Created with the service, so every caller gets the same factory.
   */
  private final AuthAgentIdentityRepositoryFactory myAuthAgentIdentityRepositoryFactory = new AuthAgentIdentityRepositoryFactory();

  public static final class Companion {
    @NotNull
    public SshConnectionService getInstance() {
      return ServiceManager.getService(SshConnectionService.class);
    }
  }

  @NotNull
  public AuthAgentIdentityRepositoryFactory getAuthAgentIdentityRepositoryFactory() {
    return myAuthAgentIdentityRepositoryFactory;
  }
}
