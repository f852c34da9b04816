// Stands in for the host's Java EE server integration: the server family a configuration type runs.
package com.intellij.javaee.oss.server;

import org.jetbrains.annotations.NotNull;

public abstract class JavaeeIntegration {
  @NotNull
  public abstract String getName();
}
