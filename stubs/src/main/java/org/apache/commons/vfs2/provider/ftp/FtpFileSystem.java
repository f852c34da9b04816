// Stands in for the host's patched Commons VFS FtpFileSystem: lists folders and reads files through a client it takes and gives back.
package org.apache.commons.vfs2.provider.ftp;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.GenericFileName;

import java.io.IOException;
import java.util.Map;

public abstract class FtpFileSystem extends FileSystem {
  /**
   * The client argument is dropped; Commons VFS keeps it as the idle client that getClient hands
   * out first.
   */
  protected FtpFileSystem(GenericFileName rootName, FtpClient ftpClient, FileSystemOptions options) {
    super(rootName, options);
  }

  public abstract FtpClient getClient() throws FileSystemException;

  public abstract void putClient(FtpClient client);

  protected FtpClient createWrapper() throws FileSystemException {
    return new FtpClient(getRootName(), getFileSystemOptions());
  }

  private interface Call<T> {
    T run(FtpClient client) throws IOException;
  }

  @Override
  protected Map<String, FileType> listChildren(String path) throws FileSystemException {
    return call(path, client -> client.listChildren(path));
  }

  @Override
  protected byte[] read(String path) throws FileSystemException {
    return call(path, client -> client.read(path));
  }

  private <T> T call(String path, Call<T> call) throws FileSystemException {
    FtpClient client = getClient();
    try {
      return call.run(client);
    }
    catch (IOException e) {
      throw new FileSystemException("vfs.provider.ftp/error", e, path);
    }
    finally {
      putClient(client);
    }
  }
}
