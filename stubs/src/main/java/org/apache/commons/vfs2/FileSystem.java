// Stands in for the host's patched Commons VFS FileSystem: the files under one root, reached with one set of options.
package org.apache.commons.vfs2;

import org.apache.commons.vfs2.provider.GenericFileName;

import java.util.Map;

public abstract class FileSystem {
  private final GenericFileName myRootName;
  private final FileSystemOptions myOptions;

  protected FileSystem(GenericFileName rootName, FileSystemOptions options) {
    myRootName = rootName;
    myOptions = options;
  }

  public GenericFileName getRootName() {
    return myRootName;
  }

  public FileSystemOptions getFileSystemOptions() {
    return myOptions;
  }

  public FileObject resolveFile(FileName name) {
    return new FileObject(this, myRootName.getChild(name.getPath()), null);
  }

  protected abstract Map<String, FileType> listChildren(String path) throws FileSystemException;

  protected abstract byte[] read(String path) throws FileSystemException;

  public void close() {
    doCloseCommunicationLink();
  }

  protected void doCloseCommunicationLink() {
  }
}
