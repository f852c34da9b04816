// Stands in for the host Spring Boot plug-in's run configuration: the module and the application class to run.
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class SpringBootApplicationRunConfiguration implements RunConfiguration {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;
  private Module myModule;
  private String myMainClassName;

  public SpringBootApplicationRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    myProject = project;
    myFactory = factory;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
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
