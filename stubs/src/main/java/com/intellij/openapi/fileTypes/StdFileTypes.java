// Stands in for the host's StdFileTypes; VirtualFile gives them by extension.
package com.intellij.openapi.fileTypes;

public class StdFileTypes {
  public static final FileType JSP = new FileType() {};
  public static final FileType JSPX = new FileType() {};
  public static final FileType UNKNOWN = new FileType() {};
}
