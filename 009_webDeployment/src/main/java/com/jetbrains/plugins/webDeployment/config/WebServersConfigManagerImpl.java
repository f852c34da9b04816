/*
 * Merges an application-wide server list and, for a real non-default project, a project-level
 * server list into one view, and writes edits back to whichever list each server's project-level
 * flag selects. Reads give a filtered copy for remote-only requests, a read-only view of the app
 * list when there is no project, or a live view that puts project servers before app servers.
 * Writes store clones, so the caller's objects are not the ones kept. A collision pass renames and
 * re-ids project servers whose name or id clashes with an app server, rewrites both lists and
 * reports old-to-new pairs to the project's publish config. It runs once on a pooled thread at
 * construction and again whenever either store reports its servers loaded.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.ultimate.PluginVerifier;
import com.intellij.ultimate.UltimateVerifier;
import com.intellij.util.containers.hash.HashMap;
import com.intellij.util.containers.hash.HashSet;
import com.jetbrains.plugins.webDeployment.WebDeploymentTopics;
import com.jetbrains.plugins.webDeployment.config.sftp.SftpAdvancedOptions;

import gnu.trove.THashMap;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebServersConfigManagerImpl extends WebServersConfigManager {

  private static final Logger LOG = Logger.getInstance(WebServersConfigManager.class);

  /**
   * App-level store; this class reads and mutates its myState.servers list directly.
   */
  private final WebServersConfigManagerBaseImpl.App myAppManager;
  /**
   * Null when constructed without a project or for the default project; every project-level path
   * checks this or asserts it.
   */
  @Nullable
  private final WebServersConfigManagerBaseImpl.Project myProjectManager;

  public WebServersConfigManagerImpl(final UltimateVerifier verifier,
                                     final Project project) {
    PluginVerifier.verifyUltimatePlugin(verifier);

    myAppManager = ServiceManager.getService(WebServersConfigManagerBaseImpl.App.class);

    if (project != null && !project.isDefault()) {
      myProjectManager = ServiceManager.getService(project, WebServersConfigManagerBaseImpl.Project.class);

      // The same listener goes to both stores, so a reload of either one re-runs the collision
      // pass.
      final WebServersConfigManagerBaseImpl.Listener listener = new WebServersConfigManagerBaseImpl.Listener() {
        @Override
        public void serversLoaded() {
          resolvePossibleServerCollisions(project);
        }
      };
      myProjectManager.addListener(listener, project);
      myAppManager.addListener(listener, project);

      // The first pass runs on a pooled thread, not inside the constructor, in addition to any
      // pass the listeners trigger later.
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        resolvePossibleServerCollisions(project);
      });
    } else {
      // Without a real project only app-level servers are used.
      myProjectManager = null;
    }
  }

  private void resolvePossibleServerCollisions(@NotNull Project project) {
    LOG.assertTrue(myProjectManager != null);

    // Copied because setServers clears the lists behind the live view; the copy holds project
    // servers first, then app servers.
    final List<WebServerConfig> servers = new ArrayList<WebServerConfig>(getServers(false));
    final Set<String> globalServerNames = new HashSet<String>();
    final Set<String> globalServerIds = new HashSet<String>();
    final Set<String> projectServerNames = new HashSet<String>();
    for (WebServerConfig server : servers) {
      if (!server.isProjectLevel()) {
        globalServerIds.add(server.getId());
        globalServerNames.add(server.getName());
      } else {
        projectServerNames.add(server.getName());
      }
    }
    // Gets the id of every server already visited at either level, so a re-id also avoids ids
    // earlier in the list.
    final Set<String> previousProjectServerIds = new HashSet<String>();
    final Map<WebServerConfig, WebServerConfig> oldToNew = new HashMap<WebServerConfig, WebServerConfig>();
    for (WebServerConfig server : servers) {
      if (server.isProjectLevel()) {
        if (globalServerNames.contains(server.getName())
            || globalServerIds.contains(server.getId())) {
          // The unchanged clone is both the map key and the credential source once the server is
          // renamed or re-id'd.
          WebServerConfig oldServer = server.clone();
          if (globalServerNames.contains(server.getName())) {
            // Example: a project "Prod" clashing with an app "Prod" becomes "Prod (project
            // level)", or "Prod (project level) (1)", "(2)" and so on while that name is already
            // used at either level.
            String serverNameBase = server.getName() + " (project level)";
            String serverName = serverNameBase;
            for (int i = 1; globalServerNames.contains(serverName) || projectServerNames.contains(serverName); ++i) {
              serverName = serverNameBase + " (" + i + ")";
            }
            server.setName(serverName);
          }
          // Draws new ids until one is unused by app servers and earlier servers, copying
          // credentials from the old clone onto each new id.
          while (globalServerIds.contains(server.getId()) || previousProjectServerIds.contains(server.getId())) {
            server.setId(WebServerConfig.getNextId());
            WebDeploymentCredentialHelper.copyServerCredentials(oldServer, server);
          }
          oldToNew.put(oldServer, server);
          // Records the new name so later renames in this pass cannot pick it.
          projectServerNames.add(server.getName());
        }
      }
      // Recorded after any re-id, so it is the id the server ends up with.
      previousProjectServerIds.add(server.getId());
    }
    // Writes back and notifies only when at least one server changed.
    if (!oldToNew.isEmpty()) {
      setServers(servers);
      PublishConfig.getInstance(project).notifyServersPatched(oldToNew, servers);
    }
  }

  @Override
  public List<WebServerConfig> getServers(final boolean remoteOnly) {
    // Remote-only results are a fresh list of servers that need transfer, project ones first.
    if (remoteOnly) {
      List<WebServerConfig> result = new ArrayList<WebServerConfig>();
      if (myProjectManager != null) {
        addServers(remoteOnly, result, myProjectManager.myState.servers);
      }
      addServers(remoteOnly, result, myAppManager.myState.servers);
      return result;
    } else if (myProjectManager == null) {
      return Collections.unmodifiableList(myAppManager.myState.servers);
    } else {
      // Live concatenation: later changes to either store show through this view.
      return new UnmodifiableWrapper(myProjectManager.myState.servers, myAppManager.myState.servers);
    }
  }

  /**
   * Appends all servers, or only those needing transfer when remoteOnly is set.
   */
  private static void addServers(boolean remoteOnly, List<WebServerConfig> result, List<WebServerConfig> servers) {
    if (remoteOnly) {
      for (WebServerConfig server : servers) {
        if (server.needsTransfer()) {
          result.add(server);
        }
      }
    } else {
      result.addAll(servers);
    }
  }

  @Override
  public void setServers(@NotNull final List<WebServerConfig> servers) {
    // Old servers indexed by id before the lists are cleared; app entries are put last, so they
    // win when an id exists at both levels.
    Map<String, WebServerConfig> oldServers = new THashMap<String, WebServerConfig>();
    if (myProjectManager != null) {
      for (WebServerConfig server : myProjectManager.myState.servers) {
        oldServers.put(server.getId(), server);
      }
      myProjectManager.myState.servers.clear();
    }
    for (WebServerConfig server : myAppManager.myState.servers) {
      oldServers.put(server.getId(), server);
    }
    myAppManager.myState.servers.clear();
    for (WebServerConfig server : servers) {
      if (server.isProjectLevel()) {
        // A project-level server requires a project store to route it to.
        assert myProjectManager != null;
        myProjectManager.myState.servers.add(server.clone());
      } else {
        myAppManager.myState.servers.add(server.clone());
      }
    }
    // Runs after both lists are rebuilt, with the new list and the old servers by id.
    WebServersPasswordHelper.updateData(servers, oldServers);
  }

  @Override
  @NotNull
  public SftpAdvancedOptions getSftpAdvancedOptions() {
    // SFTP advanced options exist only at application level.
    return myAppManager.getSftpAdvancedOptions();
  }

  @Override
  public void setSftpAdvancedOptions(@NotNull final SftpAdvancedOptions options) {
    myAppManager.setSftpAdvancedOptions(options);
  }

  @Override
  public void addServer(final WebServerConfig newServer) {
    // Stores a clone, then publishes a deployment-config change on the application bus; setServers
    // publishes nothing itself.
    assert myProjectManager != null || !newServer.isProjectLevel();
    if (newServer.isProjectLevel()) {
      myProjectManager.myState.servers.add(newServer.clone());
    } else {
      myAppManager.myState.servers.add(newServer.clone());
    }

    ApplicationManager.getApplication().getMessageBus().syncPublisher(WebDeploymentTopics.DEPLOYMENT_CONFIG).deploymentConfigChanged();
  }

  @Override
  public WebServerConfig moveServer(final WebServerConfig config) {
    // Removes by equality from the current level, flips the flag and re-adds through addServer;
    // the returned object is the caller's, not the stored clone.
    LOG.assertTrue(myProjectManager != null);
    if (config.isProjectLevel()) {
      final boolean remove = myProjectManager.myState.servers.remove(config);
      LOG.assertTrue(remove, "Can't find server '" + config.getName() + "'");
      config.setIsProjectLevel(false);
      addServer(config);
    } else {
      final boolean remove = myAppManager.myState.servers.remove(config);
      LOG.assertTrue(remove, "Can't find server '" + config.getName() + "'");
      config.setIsProjectLevel(true);
      addServer(config);
    }
    return config;
  }

  @NotNull
  public static List<WebServerConfig> getServersFromAllOpenProjects(boolean remoteOnly) {
    // App servers first, then each open project's servers, with no removal of duplicates.
    List<WebServerConfig> result = new ArrayList<WebServerConfig>();
    {
      WebServersConfigManagerBaseImpl.App appManager = ServiceManager.getService(WebServersConfigManagerBaseImpl.App.class);
      addServers(remoteOnly, result, appManager.myState.servers);
    }
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      WebServersConfigManagerBaseImpl.Project projectManager = ServiceManager.getService(project, WebServersConfigManagerBaseImpl.Project.class);
      addServers(remoteOnly, result, projectManager.myState.servers);
    }
    return result;
  }

  /**
   * Read-only concatenation of two lists: AbstractList's add, set and remove are left
   * unimplemented, so they throw UnsupportedOperationException.
   */
  private static class UnmodifiableWrapper extends AbstractList<WebServerConfig> {
    private final List<WebServerConfig> myFirstList;
    private final List<WebServerConfig> mySecondList;

    public UnmodifiableWrapper(final List<WebServerConfig> firstList, final List<WebServerConfig> secondList) {
      myFirstList = firstList;
      mySecondList = secondList;
    }

    @Override
    public WebServerConfig get(final int index) {
      if (index < 0) throw new IndexOutOfBoundsException("Negative index " + index);
      // Example: with sizes 2 and 3, index 3 maps to second list index 1, and index 5 throws.
      if (index < myFirstList.size()) return myFirstList.get(index);
      if (index < myFirstList.size() + mySecondList.size()) return mySecondList.get(index - myFirstList.size());
      throw new IndexOutOfBoundsException("Too large index " + index + " for size " + size());
    }

    @Override
    public int size() {
      return myFirstList.size() + mySecondList.size();
    }
  }

  @Deprecated
  @NotNull
  static Map<String, WebServerConfig> collectUnpatchedServers(@Nullable Project project) {
    // Reads stored state directly by id, without any collision pass; a project entry replaces an
    // app entry with the same id.
    Map<String, WebServerConfig> result = new HashMap<String, WebServerConfig>();
    WebServersConfigManagerBaseImpl.App appService = ServiceManager.getService(WebServersConfigManagerBaseImpl.App.class);
    for (WebServerConfig server : appService.myState.servers) {
      result.put(server.getId(), server);
    }
    if (project != null && !project.isDefault()) {
      WebServersConfigManagerBaseImpl.Project projectService = ServiceManager.getService(project, WebServersConfigManagerBaseImpl.Project.class);
      for (WebServerConfig server : projectService.myState.servers) {
        result.put(server.getId(), server);
      }
    }
    return result;
  }
}
