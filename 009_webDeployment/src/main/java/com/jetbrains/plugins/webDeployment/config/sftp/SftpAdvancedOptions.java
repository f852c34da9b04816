package com.jetbrains.plugins.webDeployment.config.sftp;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.jetbrains.annotations.NotNull;

/** The application's SFTP settings, applied to every SFTP connection before the server's own: unknown host keys are asked about. */
public class SftpAdvancedOptions {
  private final String myStrictHostKeyChecking = "ask";

  public void applyTo(@NotNull FileSystemOptions options) throws FileSystemException {
    SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(options, myStrictHostKeyChecking);
  }
}
