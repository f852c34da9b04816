// Stands in for the host's patched Commons VFS file system manager: one file system per root and options, made by the provider of its scheme; file:// is served by java.io.
package org.apache.commons.vfs2;

import org.apache.commons.vfs2.provider.GenericFileName;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * FileSystemManager is a class in this stub, and its constructor registers the file scheme itself.
 * In Commons VFS it is an interface, and its implementations supply the providers.
 */
public class FileSystemManager {
  public interface Provider {
    FileSystem createFileSystem(GenericFileName rootName, FileSystemOptions options) throws FileSystemException;
  }

  private final Map<String, Provider> myProviders = new HashMap<>();
  private final Map<List<Object>, FileSystem> myFileSystems = new HashMap<>();

  public FileSystemManager() {
    addProvider("file", (rootName, options) -> new FileSystem(rootName, options) {
      @Override
      protected Map<String, FileType> listChildren(String path) throws FileSystemException {
        File[] files = new File(path).listFiles();
        if (files == null) throw new FileSystemException("vfs.provider/list-children.error", null, path);
        return Arrays.stream(files).collect(Collectors.toMap(File::getName, file -> file.isDirectory() ? FileType.FOLDER : FileType.FILE));
      }

      @Override
      protected byte[] read(String path) throws FileSystemException {
        try {
          return Files.readAllBytes(Path.of(path));
        }
        catch (IOException e) {
          throw new FileSystemException("vfs.provider/read.error", e, path);
        }
      }
    });
  }

  public void addProvider(String scheme, Provider provider) {
    myProviders.put(scheme, provider);
  }

  public synchronized FileObject resolveFile(String uri, FileSystemOptions options) throws FileSystemException {
    GenericFileName name = GenericFileName.parse(uri);
    GenericFileName rootName = name.getChild("/");
    List<Object> key = List.of(rootName.toString(), options);
    FileSystem fileSystem = myFileSystems.get(key);
    if (fileSystem == null) {
      Provider provider = myProviders.get(name.getScheme());
      if (provider == null) throw new FileSystemException("vfs.impl/unknown-scheme.error", null, name.getScheme(), uri);
      fileSystem = provider.createFileSystem(rootName, options);
      myFileSystems.put(key, fileSystem);
    }
    return fileSystem.resolveFile(name);
  }

  public void closeFileSystem(FileSystem fileSystem) {
    synchronized (this) {
      myFileSystems.values().remove(fileSystem);
    }
    fileSystem.close();
  }
}
