package example;

import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.config.WebServersConfigManager;

import java.net.URI;
import java.util.Locale;
import java.util.Objects;

/** Deployment servers (009_webDeployment): one defined as a user would and checked; the host asked for the project's servers. */
final class DeploymentJobs {
  static void run(Project project, String where, String url) throws Exception {
    WebServerConfig server = new WebServerConfig(WebServerConfig.getNextId());
    server.setUrl(url);
    FileTransferConfig config = server.getFileTransferConfig();
    if (where.contains("://")) {
      URI uri = URI.create(where);
      config.setAccessType(AccessType.valueOf(uri.getScheme().toUpperCase(Locale.ENGLISH)));
      config.setHost(uri.getHost());
      if (uri.getPort() > 0) config.setPort(uri.getPort());
      config.setRootFolder(uri.getPath());
    }
    else {
      config.setAccessType(AccessType.MOUNT);
      config.setMountedFolder(where);
    }
    System.out.println("server: " + config.getDisplayName() + ", root URI " + server.getRootUri());
    System.out.println("fast check: " + Objects.requireNonNullElse(server.validateFast(), "passed"));
    System.out.println("slow check: " + Objects.requireNonNullElse(server.validateSlow(5000), "passed"));
    System.out.println("warning: " + Objects.requireNonNullElse(server.getNonBlockingWarnings(), "none"));
    try {
      WebServersConfigManager.getInstance(project);
    }
    catch (IllegalStateException e) {
      System.out.println("project and application servers not offered: " + e.getMessage());
    }
  }
}
