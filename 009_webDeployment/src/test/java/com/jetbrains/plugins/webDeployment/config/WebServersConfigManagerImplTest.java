/*
 * Tests the manager that merges application-level and project-level server lists: their order,
 * adding and moving servers, dropping the credentials of removed servers, and renaming a project
 * server that clashes with an application one. Before each test, the manager is built behind the
 * licence check and given this project's store by reflection. It is then wired so that changes at
 * either level run its private collision check, and registered as the project's
 * WebServersConfigManager service. The project is closed after each test.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.jetbrains.plugins.webDeployment.TestServers;
import com.jetbrains.plugins.webDeployment.config.WebServersConfigManagerBaseImpl.App;
import com.jetbrains.plugins.webDeployment.config.WebServersConfigManagerBaseImpl.Listener;
import com.jetbrains.plugins.webDeployment.config.WebServersConfigManagerBaseImpl.State;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;

import static com.jetbrains.plugins.webDeployment.config.ServerFixtures.server;
import static org.junit.Assert.*;

public class WebServersConfigManagerImplTest {
  private final Project myProject = ProjectManager.getInstance().loadAndOpenProject("target/project");
  /**
   * An application service, so, unlike the project, it is not closed after each test.
   */
  private final App myApp = ServiceManager.getService(App.class);
  private final WebServersConfigManagerBaseImpl.Project myLevel = myProject.getService(WebServersConfigManagerBaseImpl.Project.class);

  /** Behind the licence check, with the fields and listener the constructor gives. */
  @Before
  public void behindLicenceCheck() throws Exception {
    // Runs before the registration below, while getInstance still fails.
    assertThrows(IllegalStateException.class, () -> WebServersConfigManager.getInstance(myProject));
    WebServersConfigManagerImpl manager = TestServers.behindLicenceCheck();
    TestServers.set(manager, WebServersConfigManagerImpl.class, "myProjectManager", myLevel);
    Method resolve = WebServersConfigManagerImpl.class.getDeclaredMethod("resolvePossibleServerCollisions", Project.class);
    resolve.setAccessible(true);
    // Reflection failures become an AssertionError, so a broken listener fails the test.
    Listener listener = () -> {
      try {
        resolve.invoke(manager, myProject);
      }
      catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    };
    myLevel.addListener(listener, myProject);
    // Attached to both levels, so a change at either one can run the collision check.
    myApp.addListener(listener, myProject);
    ((ComponentManagerImpl)myProject).registerServiceInstance(WebServersConfigManager.class, manager);
  }

  @After
  public void close() {
    ProjectManager.getInstance().closeProject(myProject);
  }

  private static List<String> names(List<WebServerConfig> servers) {
    return servers.stream().map(WebServerConfig::getName).toList();
  }

  private static State state(WebServerConfig... servers) {
    State state = new State();
    state.servers.addAll(List.of(servers));
    return state;
  }

  @Test
  public void serversOfBothLevels() {
    WebServerConfig inPlace = server("A", AccessType.LOCAL);
    WebServerConfig remote = server("B", AccessType.SFTP);
    myApp.loadState(state(inPlace, remote));
    myLevel.loadState(state(server("P", AccessType.FTP)));
    WebServersConfigManager manager = WebServersConfigManager.getInstance(myProject);
    // Project servers come first, then application servers.
    assertEquals(List.of("P", "A", "B"), names(manager.getServers(false)));
    // With true, the LOCAL server A is left out.
    assertEquals(List.of("P", "B"), names(manager.getServers(true)));
    // Across open projects, the application servers come first.
    assertEquals(List.of("A", "B", "P"), names(WebServersConfigManagerImpl.getServersFromAllOpenProjects(false)));

    WebServerConfig added = server("N", AccessType.FTPS);
    added.setIsProjectLevel(true);
    manager.addServer(added);
    // Each move looks up its server in the list as the previous step left it.
    manager.moveServer(manager.getServers(false).get(0));
    manager.moveServer(manager.getServers(false).get(1));
    assertEquals(List.of("N", "A", "B", "P"), names(manager.getServers(false)));

    WebDeploymentCredentialHelper.saveCredentials(inPlace, false, new Credentials("a", "1"));
    WebDeploymentCredentialHelper.saveCredentials(remote, false, new Credentials("b", "2"));
    // Keeping only inPlace drops remote, and remote's stored credentials go with it, while inPlace
    // keeps its own.
    manager.setServers(List.of(inPlace));
    assertEquals(new Credentials("a", "1"), Deployable.create(inPlace).getCredentials());
    assertNull(Deployable.create(remote).getCredentials());
  }

  @Test
  public void projectServerNamedLikeApplicationServerIsRenamedOnLoad() {
    WebServerConfig global = server("Prod", AccessType.SFTP);
    WebDeploymentCredentialHelper.saveCredentials(global, false, new Credentials("u", "p"));
    PublishConfig.getInstance(myProject).getPathMappings(global.getId()).add(new DeploymentPathMapping("/src", "/", "/"));
    myApp.loadState(state(global));
    // A clone of the application server, so both levels hold a server named Prod.
    myLevel.loadState(state(global.clone()));

    List<WebServerConfig> servers = WebServersConfigManager.getInstance(myProject).getServers(false);
    assertEquals(List.of("Prod (project level)", "Prod"), names(servers));
    // The renamed copy gets a new id, and its credentials and path mapping are carried over to
    // that id.
    assertNotEquals(global.getId(), servers.get(0).getId());
    assertEquals(new Credentials("u", "p"), Deployable.create(servers.get(0)).getCredentials());
    assertEquals(1, PublishConfig.getInstance(myProject).getPathMappings(servers.get(0).getId()).size());
  }
}
