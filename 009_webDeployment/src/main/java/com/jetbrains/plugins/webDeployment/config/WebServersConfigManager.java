/*
 * Project service that lists, replaces, adds and moves deployment servers and holds the
 * application's SFTP options. The rest of the code reaches it only through getInstance.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.plugins.webDeployment.config.sftp.SftpAdvancedOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class WebServersConfigManager {
  /** Without a project, the default project's, which sees the application's servers alone. */
  @NotNull
  public static WebServersConfigManager getInstance(@Nullable Project project) {
    // No instance is cached here; each call asks the chosen project's service container.
    return ServiceManager.getService(project != null ? project : ProjectManager.getInstance().getDefaultProject(), WebServersConfigManager.class);
  }

  public abstract List<WebServerConfig> getServers(boolean remoteOnly);

  public abstract void setServers(@NotNull List<WebServerConfig> servers);

  @NotNull
  public abstract SftpAdvancedOptions getSftpAdvancedOptions();

  public abstract void setSftpAdvancedOptions(@NotNull SftpAdvancedOptions options);

  public abstract void addServer(WebServerConfig newServer);

  public abstract WebServerConfig moveServer(WebServerConfig config);
}
