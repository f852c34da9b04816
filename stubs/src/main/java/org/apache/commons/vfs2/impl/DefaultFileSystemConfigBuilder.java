// Stands in for the host's patched Commons VFS options common to every file system.
package org.apache.commons.vfs2.impl;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.UserAuthenticator;

public class DefaultFileSystemConfigBuilder extends FileSystemConfigBuilder {
  private static final DefaultFileSystemConfigBuilder INSTANCE = new DefaultFileSystemConfigBuilder();

  private DefaultFileSystemConfigBuilder() {
    super("default.");
  }

  public static DefaultFileSystemConfigBuilder getInstance() {
    return INSTANCE;
  }

  public void setUserAuthenticator(FileSystemOptions options, UserAuthenticator authenticator) {
    setParam(options, "userAuthenticator", authenticator);
  }

  public UserAuthenticator getUserAuthenticator(FileSystemOptions options) {
    return getParam(options, "userAuthenticator");
  }
}
