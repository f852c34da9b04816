// Stands in for the host's client library manager: a library is present when its jars lie in the host's library folder.
package com.intellij.remoteServer.runtime.clientLibrary;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class ClientLibraryManager {
  public static ClientLibraryManager getInstance() {
    return ApplicationManager.getApplication().getService(ClientLibraryManager.class);
  }

  public void checkConfiguration(@NotNull ClientLibraryDescription description, @Nullable Project project, @Nullable Runnable onDownloaded)
    throws RuntimeConfigurationError {
    File folder = new File(System.getProperty("idea.system.path", System.getProperty("user.home") + "/.ideplugins/system"),
                           "clientLibraries/" + description.getId());
    List<String> missing = description.getJarNames().stream().filter(n -> !new File(folder, n).isFile()).collect(Collectors.toList());
    // The project and onDownloaded arguments are ignored and nothing is ever downloaded; a missing
    // jar only raises this error, while the host's manager offers to download the library.
    if (!missing.isEmpty()) {
      throw new RuntimeConfigurationError("Client library '" + description.getId() + "' is missing: " + missing + " not found in " + folder);
    }
  }
}
