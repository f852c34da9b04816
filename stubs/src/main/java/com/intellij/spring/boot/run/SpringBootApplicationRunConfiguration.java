// Stands in for the host Spring Boot plug-in's run configuration: the module and the application class to run.
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class SpringBootApplicationRunConfiguration extends RunConfigurationBase {
  private Module myModule;
  private String myMainClassName;

  public SpringBootApplicationRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  public Module getModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule = module;
  }

  public String getMainClassName() {
    return myMainClassName;
  }

  public void setMainClassName(String mainClassName) {
    myMainClassName = mainClassName;
  }
}
