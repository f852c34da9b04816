// Stands in for the host's patched Commons VFS config builder base: keeps each option under the builder's prefix.
package org.apache.commons.vfs2;

public abstract class FileSystemConfigBuilder {
  private final String myPrefix;

  protected FileSystemConfigBuilder(String prefix) {
    myPrefix = prefix;
  }

  protected void setParam(FileSystemOptions options, String name, Object value) {
    options.setOption(myPrefix + name, value);
  }

  public String getRoot(FileSystemOptions options, String userDir) {
    String root = Boolean.TRUE.equals(getParam(options, "userDirIsRoot")) ? userDir : getParam(options, "homeFolderOverride");
    return root == null ? "" : root.replaceAll("/+$", "");
  }

  @SuppressWarnings("unchecked")
  public <T> T getParam(FileSystemOptions options, String name) {
    return (T)options.getOption(myPrefix + name);
  }
}
