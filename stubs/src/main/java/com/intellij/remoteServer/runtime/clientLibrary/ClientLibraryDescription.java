// Stands in for the host's description of a downloadable client library: its id and jar files.
package com.intellij.remoteServer.runtime.clientLibrary;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ClientLibraryDescription {
  private final String myId;
  private final List<String> myJarNames;

  public ClientLibraryDescription(@NotNull String id, @NotNull String... jarNames) {
    myId = id;
    myJarNames = List.of(jarNames);
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public List<String> getJarNames() {
    return myJarNames;
  }
}
