/*
 * Names the CloudBees Java EE integration and exposes it as an application service through
 * getInstance.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

public class CBIntegration extends JavaeeIntegration {
  public static CBIntegration getInstance() {
    // Looked up on each call rather than cached, so it returns whatever instance the application
    // holds.
    return ApplicationManager.getApplication().getService(CBIntegration.class);
  }

  @NotNull
  @Override
  public String getName() {
    return "CloudBees";
  }
}
