// Stands in for the host's server instance of a Java EE run configuration.
package com.intellij.javaee.serverInstances;

import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

public interface J2EEServerInstance {
  @NotNull
  CommonModel getCommonModel();
}
