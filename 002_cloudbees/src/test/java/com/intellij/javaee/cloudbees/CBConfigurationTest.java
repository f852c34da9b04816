/*
 * Drives the CloudBees local run configuration end to end. setUp places an empty client library
 * jar under a temporary system path, finds the configuration type by id, and creates a
 * configuration from its only factory. The tests then check the startup policy, server instance
 * creation, the port editor round trip, the order of configuration checks, and that a type created
 * directly refuses remote models and startup policies.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.server.JavaeeServerInstanceImpl;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.ProjectManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JSpinner;
import java.io.File;

import static org.junit.Assert.*;

public class CBConfigurationTest {
  @Rule public TemporaryFolder myFolder = new TemporaryFolder();
  private CommonModel myConfiguration;
  private CBLocalModel myModel;
  private File myLibrary;

  @Before
  public void setUp() throws Exception {
    // Points the IDE system directory at the temp folder, so the client library path below falls
    // inside the test's own directory.
    System.setProperty("idea.system.path", myFolder.getRoot().getPath());
    myLibrary = new File(myFolder.getRoot(), "clientLibraries/cloudbees/cloudbees-api-client.jar");
    // Both steps must succeed: mkdirs creates clientLibraries/cloudbees, and the empty jar is
    // enough for the check to count the library as present.
    assertTrue(myLibrary.getParentFile().mkdirs() && myLibrary.createNewFile());
    // Fails with NoSuchElementException if no registered type has the id CBConfiguration.
    ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(t -> t.getId().equals("CBConfiguration")).findFirst().orElseThrow();
    assertEquals(1, type.getConfigurationFactories().length);
    ConfigurationFactory factory = type.getConfigurationFactories()[0];
    assertEquals("Local", factory.getName());
    // Opens a project rooted in the temp folder and keeps only the run configuration from the
    // created settings.
    myConfiguration = (CommonModel)RunManager.getInstance(ProjectManager.getInstance().loadAndOpenProject(myFolder.getRoot().getPath()))
      .createConfiguration("local", factory).getConfiguration();
    myModel = (CBLocalModel)myConfiguration.getServerModel();
  }

  @Test
  public void localConfigurationChecksCreatesInstanceAndEdits() throws Exception {
    assertTrue(myConfiguration.getStartupPolicy() instanceof CBStartupPolicy);
    myConfiguration.getDeploymentModels().add(new DeploymentModel("app.war"));
    // Passes with exactly one deployment and the library in place; a failed check would throw
    // RuntimeConfigurationException.
    myConfiguration.checkConfiguration();

    JavaeeServerInstanceImpl instance = (JavaeeServerInstanceImpl)myModel.createServerInstance();
    // The instance's status manager points back to the same instance, and the instance holds this
    // configuration as its common model.
    assertSame(instance, instance.getStatusManager().getServerInstance());
    assertSame(myConfiguration, instance.getCommonModel());

    CBLocalEditor editor = (CBLocalEditor)myModel.getEditor();
    editor.resetFrom(myModel);
    // The spinners sit at odd indices because the grid holds label, spinner, label, spinner.
    JSpinner http = (JSpinner)editor.getComponent().getComponent(1), jndi = (JSpinner)editor.getComponent().getComponent(3);
    assertEquals(8080, http.getValue());
    assertEquals(1099, jndi.getValue());
    http.setValue(9000);
    jndi.setValue(2000);
    editor.applyTo(myModel);
    // getLocalPort and getServerPort read back the HTTP and JNDI values that applyTo wrote.
    assertEquals(9000, myModel.getLocalPort());
    assertEquals(2000, myModel.getServerPort());
  }

  @Test
  public void portsDefaultToConstants() {
    myModel.HTTP_PORT_X = 9090;
    assertEquals(9090, myModel.getLocalPort());
    // The default port stays 8080 whatever the HTTP field holds.
    assertEquals(8080, myModel.getDefaultPort());
  }

  @Test
  public void checkNeedsLibraryFirstThenSingleDeployment() {
    // With no deployments and the library present, the deployment count check is the one that
    // fails.
    assertCheckFails("There should be single deployment");
    myConfiguration.getDeploymentModels().add(new DeploymentModel("a.war"));
    myConfiguration.getDeploymentModels().add(new DeploymentModel("b.war"));
    assertCheckFails("There should be single deployment");
    assertTrue(myLibrary.delete());
    // With the jar gone, the library message wins even though two deployments are also wrong, so
    // the library is checked first.
    assertCheckFails("cloudbees-api-client.jar");
  }

  /**
   * Fails the test when the check passes, and otherwise requires the expected text in the
   * exception message.
   */
  private void assertCheckFails(String message) {
    try {
      myConfiguration.checkConfiguration();
      fail();
    }
    catch (RuntimeConfigurationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void remoteModelAndExecutablePolicyAreUnsupported() {
    CBConfiguration type = new CBConfiguration();
    // A type created with new throws UnsupportedOperationException for both a remote model and a
    // startup policy.
    assertThrows(UnsupportedOperationException.class, type::createRemoteModel);
    assertThrows(UnsupportedOperationException.class, type::createStartupPolicy);
  }
}
