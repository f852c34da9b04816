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

  @SuppressWarnings("unchecked")
  public <T> T getParam(FileSystemOptions options, String name) {
    return (T)options.getOption(myPrefix + name);
  }
}
