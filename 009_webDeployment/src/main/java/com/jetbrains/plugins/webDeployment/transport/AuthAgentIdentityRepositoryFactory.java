/*
 * Supplies an identity repository backed by the SSH agent when a connector can be made. If making
 * it throws AgentProxyException, it logs a warning and returns null, and
 * SessionConfig.setIdentityRepositoryFactory then leaves the JSch repository as it was.
 */
package com.jetbrains.plugins.webDeployment.transport;

import com.intellij.openapi.diagnostic.Logger;
import com.jcraft.jsch.AgentIdentityRepository;
import com.jcraft.jsch.AgentProxyException;
import com.jcraft.jsch.IdentityRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.SSHAgentConnector;
import org.apache.commons.vfs2.provider.sftp.IdentityRepositoryFactory;
import org.jetbrains.annotations.Nullable;

/** The identities of the SSH agent that SSH_AUTH_SOCK names; none where no agent runs. */
public class AuthAgentIdentityRepositoryFactory implements IdentityRepositoryFactory {
  private static final Logger LOG = Logger.getInstance(AuthAgentIdentityRepositoryFactory.class);

  @Nullable
  @Override
  public IdentityRepository create(JSch jsch) {
    try {
      return new AgentIdentityRepository(new SSHAgentConnector());
    }
    catch (AgentProxyException e) {
      LOG.warn("No SSH agent: " + e.getMessage());
      // Returning null rather than throwing lets the session still use its other identities.
      return null;
    }
  }
}
