package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishConfig {
  public enum TraceLevel { BRIEF, DETAILS }

  private final Project myProject;
  private final Map<String, List<DeploymentPathMapping>> myPathMappings = new HashMap<>();

  public PublishConfig(Project project) {
    myProject = project;
  }

  @NotNull
  public static PublishConfig getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PublishConfig.class);
  }

  /** The server's mappings; the list is kept, so mappings added to it stay. */
  @NotNull
  public synchronized List<DeploymentPathMapping> getPathMappings(@Nullable String serverId) {
    return myPathMappings.computeIfAbsent(serverId, id -> new ArrayList<>());
  }

  /** A mapping's local path is taken from the project folder. */
  public String getLocalPath(DeploymentPathMapping mapping) {
    return DeploymentPathUtils.join(myProject.getBasePath(), mapping.getLocalPath());
  }

  public TraceLevel getTraceLevel() {
    return TraceLevel.BRIEF;
  }

  /** By name, case aside. */
  public int compareServers(@NotNull WebServerConfig server1, @NotNull WebServerConfig server2) {
    return StringUtil.notNullize(server1.getName()).compareToIgnoreCase(StringUtil.notNullize(server2.getName()));
  }

  /** A server that got a new id takes a copy of its mappings; the old id keeps them while a server still has it. */
  public synchronized void notifyServersPatched(@NotNull Map<WebServerConfig, WebServerConfig> oldToNew, @NotNull List<WebServerConfig> servers) {
    for (Map.Entry<WebServerConfig, WebServerConfig> entry : oldToNew.entrySet()) {
      String oldId = entry.getKey().getId();
      List<DeploymentPathMapping> mappings = myPathMappings.get(oldId);
      if (mappings == null || entry.getValue().isBasedOnServer(entry.getKey())) continue;
      myPathMappings.put(entry.getValue().getId(), new ArrayList<>(mappings));
      if (servers.stream().noneMatch(server -> server.isBasedOnServer(entry.getKey()))) myPathMappings.remove(oldId);
    }
  }
}
