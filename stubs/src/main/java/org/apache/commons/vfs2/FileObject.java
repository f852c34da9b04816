// Stands in for the host's patched Commons VFS FileObject: a file of a file system, its children listed and its content read by the file system, kept until refreshed.
package org.apache.commons.vfs2;

import org.apache.commons.vfs2.provider.GenericFileName;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileObject {
  private final FileSystem myFileSystem;
  private final GenericFileName myName;
  private FileType myType;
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

  public synchronized FileType getType() throws FileSystemException {
    String path = myName.getPath();
    int slash = path.lastIndexOf('/');
    if (myType == null) {
      myType = path.equals("/") ? FileType.FOLDER : myFileSystem.listChildren(path.substring(0, Math.max(slash, 1))).getOrDefault(path.substring(slash + 1), FileType.IMAGINARY);
    }
    return myType;
  }

  public synchronized FileObject[] getChildren() throws FileSystemException {
    if (myChildren == null) {
      myChildren = myFileSystem.listChildren(myName.getPath()).entrySet().stream()
        .map(child -> new FileObject(myFileSystem, myName.getChild(child.getKey()), child.getValue())).toArray(FileObject[]::new);
    }
    return myChildren.clone();
  }

  public FileObject getChild(String name) throws FileSystemException {
    FileType type = myFileSystem.listChildren(myName.getPath()).get(name);
    return type != null ? new FileObject(myFileSystem, myName.getChild(name), type) : null;
  }

  public FileObject resolveFile(String path) {
    return new FileObject(myFileSystem, myName.getChild(path), null);
  }

  /**
   * Reads the whole file into memory first, where Commons VFS streams the content.
   */
  public InputStream getInputStream() throws FileSystemException {
    return new ByteArrayInputStream(myFileSystem.read(myName.getPath()));
  }

  /**
   * Only the cached children are dropped; Commons VFS's refresh also forgets the cached type.
   */
  public synchronized void refresh() {
    myChildren = null;
  }
}
