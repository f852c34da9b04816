// Stands in for the host's patched Commons VFS GenericFileName: scheme, host, port and absolute path of a file.
package org.apache.commons.vfs2.provider;

import org.apache.commons.vfs2.FileName;

import java.net.URI;

public class GenericFileName implements FileName {
  private final String myScheme;
  private final String myHostName;
  private final int myPort;
  private final String myPath;

  public GenericFileName(String scheme, String hostName, int port, String path) {
    myScheme = scheme;
    myHostName = hostName;
    myPort = port;
    myPath = path;
  }

  public static GenericFileName parse(String uri) {
    URI parsed = URI.create(uri);
    return new GenericFileName(parsed.getScheme(), parsed.getHost(), parsed.getPort(), parsed.getPath().isEmpty() ? "/" : parsed.getPath());
  }

  public String getScheme() {
    return myScheme;
  }

  public String getHostName() {
    return myHostName;
  }

  public int getPort() {
    return myPort;
  }

  @Override
  public String getPath() {
    return myPath;
  }

  public GenericFileName getChild(String name) {
    if (name.isEmpty()) return this;
    String path = name.startsWith("/") ? name : myPath.endsWith("/") ? myPath + name : myPath + "/" + name;
    return new GenericFileName(myScheme, myHostName, myPort, path);
  }

  @Override
  public String toString() {
    // The port is always written, as :-1 when absent; Commons VFS omits a missing or default port.
    return myScheme + "://" + (myHostName == null ? "" : myHostName + ":" + myPort) + myPath;
  }
}
