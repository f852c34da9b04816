/*
 * Builds the one virtual file system manager for remote access, wiring FTP, FTPS and SFTP to the
 * patched classes, and states which access types need files copied at all.
 */
package com.jetbrains.plugins.webDeployment;

import com.jcraft.jsch.JSchException;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.connections.PatchedFtpFileSystem;
import com.jetbrains.plugins.webDeployment.connections.PatchedSftpClientFactory;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.UserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftp.FtpClient;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PublishUtils {
  /**
   * Built once when the class is loaded and shared by every caller of getManager.
   */
  private static final FileSystemManager ourManager = createManager();

  private PublishUtils() {
  }

  /** Files are copied to every kind of server but one that serves the project in place. */
  public static boolean needsTransfer(@NotNull AccessType accessType) {
    return accessType != AccessType.LOCAL;
  }

  /** The one file system manager: FTP and FTPS through the patched FTP file system, SFTP over a session the patched factory configures. */
  @NotNull
  public static FileSystemManager getManager() {
    return ourManager;
  }

  private static FileSystemManager createManager() {
    FileSystemManager manager = new FileSystemManager();
    // The FTP and FTPS schemes share this one provider; each new root gets its own FTP client
    // inside a patched FTP file system.
    FileSystemManager.Provider ftp = (rootName, options) -> new PatchedFtpFileSystem(rootName, new FtpClient(rootName, options), options);
    manager.addProvider("ftp", ftp);
    manager.addProvider("ftps", ftp);
    manager.addProvider("sftp", (rootName, options) -> {
      // User name and password come from the authenticator in the options and are passed as
      // character arrays, or null when absent.
      UserAuthenticator authenticator = DefaultFileSystemConfigBuilder.getInstance().getUserAuthenticator(options);
      try {
        // The session is opened by the patched factory before the SFTP file system is built around
        // it, so connection failures surface here.
        return new SftpFileSystem(rootName, PatchedSftpClientFactory.configConnection(rootName.getHostName(), rootName.getPort(), chars(authenticator.getUserName()),
                                                                                      chars(authenticator.getPassword()), options).openSession(), options);
      }
      catch (JSchException e) {
        // A JSch failure is rewrapped as a FileSystemException with the root name, so callers
        // handle only the VFS exception type.
        throw new FileSystemException("vfs.provider.sftp/connect.error", e, rootName);
      }
    });
    return manager;
  }

  @Nullable
  private static char[] chars(@Nullable String value) {
    // Null stays null rather than becoming an empty array.
    return value == null ? null : value.toCharArray();
  }
}
