// Stands in for the host's patched Commons VFS WebDAV options.
package org.apache.commons.vfs2.provider.webdav;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Extends FileSystemConfigBuilder directly and so has no HTTP options, unlike Commons VFS.
 */
public class WebdavFileSystemConfigBuilder extends FileSystemConfigBuilder {
  private static final WebdavFileSystemConfigBuilder INSTANCE = new WebdavFileSystemConfigBuilder();

  private WebdavFileSystemConfigBuilder() {
    super("webdav.");
  }

  public static WebdavFileSystemConfigBuilder getInstance() {
    return INSTANCE;
  }

  public void setCreatorName(FileSystemOptions options, String creatorName) {
    setParam(options, "creatorName", creatorName);
  }
}
