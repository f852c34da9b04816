// Stands in for the host's patched Commons VFS FileObject: a file of a file system, its children listed by the file system.
package org.apache.commons.vfs2;

import org.apache.commons.vfs2.provider.GenericFileName;

import java.util.Arrays;

public class FileObject {
  private final FileSystem myFileSystem;
  private final GenericFileName myName;

  FileObject(FileSystem fileSystem, GenericFileName name) {
    myFileSystem = fileSystem;
    myName = name;
  }

  public FileName getName() {
    return myName;
  }

  public FileSystem getFileSystem() {
    return myFileSystem;
  }

  public FileObject[] getChildren() throws FileSystemException {
    return Arrays.stream(myFileSystem.listChildren(myName.getPath())).map(name -> new FileObject(myFileSystem, myName.getChild(name))).toArray(FileObject[]::new);
  }

  /** Null when the folder holds no such child. */
  public FileObject getChild(String name) throws FileSystemException {
    return Arrays.asList(myFileSystem.listChildren(myName.getPath())).contains(name) ? new FileObject(myFileSystem, myName.getChild(name)) : null;
  }
}
