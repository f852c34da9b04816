// Stands in for the host's server settings of a Java EE run configuration.
package com.intellij.javaee.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.options.SettingsEditor;
import org.jetbrains.annotations.NotNull;

public interface ServerModel {
  void setCommonModel(@NotNull CommonModel commonModel);

  void checkConfiguration() throws RuntimeConfigurationException;

  SettingsEditor<?> getEditor();

  J2EEServerInstance createServerInstance() throws ExecutionException;
}
