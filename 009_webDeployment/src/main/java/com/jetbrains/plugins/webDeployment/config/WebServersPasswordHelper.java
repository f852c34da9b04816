package com.jetbrains.plugins.webDeployment.config;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

public final class WebServersPasswordHelper {
  private WebServersPasswordHelper() {
  }

  /** The credentials stay with the servers that remain and go with those that are gone. */
  public static void updateData(@NotNull List<WebServerConfig> servers, @NotNull Map<String, WebServerConfig> oldServers) {
    for (WebServerConfig old : oldServers.values()) {
      if (servers.stream().noneMatch(server -> server.isBasedOnServer(old))) WebDeploymentCredentialHelper.saveCredentials(old, false, null);
    }
  }
}
