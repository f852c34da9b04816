// Stands in for the host Spring Boot plug-in's run configuration type.
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class SpringBootApplicationConfigurationType implements ConfigurationType {
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      return new SpringBootApplicationRunConfiguration(project, this);
    }
  };

  @NotNull
  public static SpringBootApplicationConfigurationType getInstance() {
    for (ConfigurationType type : CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (type instanceof SpringBootApplicationConfigurationType) return (SpringBootApplicationConfigurationType)type;
    }
    throw new IllegalStateException("Spring Boot run configuration type is not registered");
  }

  @Override
  public String getDisplayName() {
    return "Spring Boot";
  }

  @NotNull
  @Override
  public String getId() {
    return "SpringBootApplicationConfigurationType";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
