package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.diagnostic.Logger;

/** Decorates the SFTP channels of connections to log what they do, while its debug log is on. */
public class LoggingSftpChannel {
  private static final Logger LOG = Logger.getInstance(LoggingSftpChannel.class);

  public static boolean isEnabled() {
    return LOG.isDebugEnabled();
  }
}
