/*
 * Creates a run configuration of the type with id CBConfiguration from its first factory and
 * attaches the given deployments. It prints the server model's settings, then validates the
 * configuration. A server instance is created only if validation passes; otherwise the error
 * message is printed.
 */
package example;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;

class CloudBeesJobs {
  static void run(Project project, String[] deployments) throws Exception {
    // orElseThrow fails the job if no configuration type with this id is registered.
    ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream().filter(t -> t.getId().equals("CBConfiguration")).findFirst().orElseThrow();
    ConfigurationFactory[] factories = type.getConfigurationFactories();
    // The first factory is assumed to exist and is the one used below.
    System.out.println("configuration type: " + type.getDisplayName() + ", " + factories.length + " factory: " + factories[0].getName());
    CommonModel configuration = (CommonModel)RunManager.getInstance(project).createConfiguration("local", factories[0]).getConfiguration();
    for (String deployment : deployments) configuration.getDeploymentModels().add(new DeploymentModel(deployment));
    JavaeeServerModel model = (JavaeeServerModel)configuration.getServerModel();
    System.out.println("local port " + model.getLocalPort() + ", startup policy " + configuration.getStartupPolicy().getClass().getSimpleName()
                       + ", editor " + model.getEditor().getClass().getSimpleName() + ", deployments " + configuration.getDeploymentModels());
    try {
      // checkConfiguration throws RuntimeConfigurationException for an invalid setup, which skips
      // creating the server instance.
      configuration.checkConfiguration();
      System.out.println("configuration OK; server instance: " + model.createServerInstance().getClass().getSimpleName());
    }
    catch (RuntimeConfigurationException e) {
      System.out.println("configuration error: " + e.getMessage());
    }
  }
}
