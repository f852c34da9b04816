// Stands in for the host's patched Commons VFS FtpFileSystem: lists folders through a client it takes and gives back.
package org.apache.commons.vfs2.provider.ftp;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.GenericFileName;

import java.io.IOException;
import java.util.Map;

public abstract class FtpFileSystem extends FileSystem {
  protected FtpFileSystem(GenericFileName rootName, FtpClient ftpClient, FileSystemOptions options) {
    super(rootName, options);
  }

  public abstract FtpClient getClient() throws FileSystemException;

  public abstract void putClient(FtpClient client);

  protected FtpClient createWrapper() throws FileSystemException {
    return new FtpClient(getRootName(), getFileSystemOptions());
  }

  @Override
  protected Map<String, FileType> listChildren(String path) throws FileSystemException {
    FtpClient client = getClient();
    try {
      return client.listChildren(path);
    }
    catch (IOException e) {
      throw new FileSystemException("vfs.provider.ftp/list-children.error", e, path);
    }
    finally {
      putClient(client);
    }
  }
}
