// Stands in for the host's maker of Java EE run configuration factories.
package com.intellij.javaee.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class J2EEConfigurationFactory {
  public static J2EEConfigurationFactory getInstance() {
    return ApplicationManager.getApplication().getService(J2EEConfigurationFactory.class);
  }

  @NotNull
  public ConfigurationFactory createFactory(@NotNull JavaeeConfigurationType type, boolean local, @NotNull String name) {
    return new ConfigurationFactory(type) {
      @NotNull
      @Override
      public String getName() {
        return name;
      }

      @NotNull
      @Override
      public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return type.createConfiguration(project, this, local);
      }
    };
  }
}
