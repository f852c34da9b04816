// Stands in for the host's patched Commons VFS FileObject: a file of a file system, its children listed by the file system and kept until refreshed.
package org.apache.commons.vfs2;

import org.apache.commons.vfs2.provider.GenericFileName;

public class FileObject {
  private final FileSystem myFileSystem;
  private final GenericFileName myName;
  private final FileType myType;
  private FileObject[] myChildren;

  FileObject(FileSystem fileSystem, GenericFileName name, FileType type) {
    myFileSystem = fileSystem;
    myName = name;
    myType = type;
  }

  public FileName getName() {
    return myName;
  }

  public FileSystem getFileSystem() {
    return myFileSystem;
  }

  /** As its folder's listing gave it; null for a file resolved by name. */
  public FileType getType() {
    return myType;
  }

  public synchronized FileObject[] getChildren() throws FileSystemException {
    if (myChildren == null) {
      myChildren = myFileSystem.listChildren(myName.getPath()).entrySet().stream()
        .map(child -> new FileObject(myFileSystem, myName.getChild(child.getKey()), child.getValue())).toArray(FileObject[]::new);
    }
    return myChildren.clone();
  }

  /** Null when the folder holds no such child. */
  public FileObject getChild(String name) throws FileSystemException {
    FileType type = myFileSystem.listChildren(myName.getPath()).get(name);
    return type != null ? new FileObject(myFileSystem, myName.getChild(name), type) : null;
  }

  /** Forgets the children, so they are listed again. */
  public synchronized void refresh() {
    myChildren = null;
  }
}
