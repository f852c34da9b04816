// Stands in for the host's deployment of an artifact in a Java EE run configuration.
package com.intellij.javaee.deployment;

import org.jetbrains.annotations.NotNull;

public class DeploymentModel {
  private final String mySource;

  public DeploymentModel(@NotNull String source) {
    mySource = source;
  }

  @Override
  public String toString() {
    return mySource;
  }
}
