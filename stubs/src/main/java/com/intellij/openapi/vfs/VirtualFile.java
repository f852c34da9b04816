// Stands in for the host's VirtualFile: a file of the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VirtualFile {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  private final File myFile;

  VirtualFile(@NotNull File file) {
    myFile = file;
  }

  @NotNull
  public String getName() {
    return myFile.getName();
  }

  @NotNull
  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  @NotNull
  public FileType getFileType() {
    // Only the .jsp and .jspx endings are known here, and every other file, Java or XML included,
    // is UNKNOWN, unlike the host's file type registry.
    return getName().endsWith(".jsp") ? StdFileTypes.JSP : getName().endsWith(".jspx") ? StdFileTypes.JSPX : StdFileTypes.UNKNOWN;
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @NotNull
  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return new VirtualFile[0];
    VirtualFile[] result = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) result[i] = new VirtualFile(files[i]);
    return result;
  }

  @NotNull
  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
