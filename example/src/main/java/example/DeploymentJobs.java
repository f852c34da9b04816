/*
 * Builds a deployment server from a "where" string: a URI gives access type, host, port and root
 * folder, and anything else becomes a mounted local folder. run validates that server, connect
 * opens a connection through the manager, lists the root and releases it, and act runs a named
 * action on project files. An IllegalStateException from a service lookup is printed as "not
 * offered" instead of ending the job.
 */
package example;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.vfs.*;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import com.jetbrains.plugins.webDeployment.ui.WebServerToolWindowFactory;
import org.apache.commons.vfs2.FileObject;

import java.net.URI;
import java.util.*;

final class DeploymentJobs {
  static void run(Project project, String where, String url) throws Exception {
    WebServerConfig server = server(where);
    FileTransferConfig config = server.getFileTransferConfig();
    server.setUrl(url);
    System.out.println("server: " + config.getDisplayName() + ", root URI " + server.getRootUri());
    // The checks return null when they find nothing, which prints as "passed".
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

  static void connect(Project project, String where) throws Exception {
    Deployable deployable = deployable(where);
    RemoteConnection connection = RemoteConnectionManager.getInstance().openConnection(ConnectionOwnerFactory.createConnectionOwner(project), "Example", deployable,
                                                                                     FileTransferConfig.Origin.Unchanged, null, null);
    // The listing runs inside executeServerOperation; each child's path is printed.
    for (FileObject child : connection.executeServerOperation(() -> connection.getFileSystem().resolveFile(connection.getRootName()).getChildren(), null)) {
      System.out.println(child.getName().getPath());
    }
    // Released once the listing is done, so the manager gets the connection back.
    connection.release();
    try {
      ToolWindowManager.getInstance(project).getToolWindow(WebServerToolWindowFactory.SERVER_BROWSER_TOOLWINDOW);
    }
    catch (IllegalStateException e) {
      System.out.println("remote host window not offered: " + e.getMessage());
    }
  }

  static void act(Project project, String action, String[] files) throws Exception {
    // Paths are taken as relative to the project base; findFileByPath gives null for a file that
    // does not exist.
    VirtualFile[] selected = Arrays.stream(files).map(file -> LocalFileSystem.getInstance().findFileByPath(project.getBasePath() + "/" + file))
      .toArray(VirtualFile[]::new);
    try {
      // The event's data context is the map's get, so only the keys "project" and
      // "virtualFileArray" give values and every other key gives null.
      ActionManager.getInstance().getAction(action).actionPerformed(new AnActionEvent(Map.of("project", project, "virtualFileArray", selected)::get));
    }
    catch (IllegalStateException e) {
      System.out.println("project's servers not offered: " + e.getMessage());
    }
  }

  private static Deployable deployable(String where) {
    Deployable deployable = new ServerDeployableWithTempCredentials(server(where));
    // User info is split at its first colon only, so "u:p:q" gives user "u" and password "p:q";
    // with no user info the default ":" gives an empty user and password.
    String[] user = Objects.toString(URI.create(where).getUserInfo(), ":").split(":", 2);
    deployable.setCredentials(new Credentials(user[0], user[1]), true, false, false);
    return deployable;
  }

  private static WebServerConfig server(String where) {
    WebServerConfig server = new WebServerConfig(WebServerConfig.getNextId());
    FileTransferConfig config = server.getFileTransferConfig();
    if (where.contains("://")) {
      URI uri = URI.create(where);
      // The scheme is upper-cased with a fixed locale, so sftp becomes SFTP; a scheme with no
      // matching AccessType makes valueOf throw IllegalArgumentException.
      config.setAccessType(AccessType.valueOf(uri.getScheme().toUpperCase(Locale.ENGLISH)));
      config.setHost(uri.getHost());
      // getPort returns -1 when the URI has no port, so the configured default is kept.
      if (uri.getPort() > 0) config.setPort(uri.getPort());
      config.setRootFolder(uri.getPath());
    }
    else {
      // A string without "://" is taken as a local folder to mount.
      config.setAccessType(AccessType.MOUNT);
      config.setMountedFolder(where);
    }
    server.setName(config.getDisplayName());
    return server;
  }
}
