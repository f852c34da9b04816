/*
 * A no-argument listener callback for deployment configuration changes.
 */
package com.jetbrains.plugins.webDeployment;

import java.util.EventListener;

public interface DeploymentConfigChangeListener extends EventListener {
  void deploymentConfigChanged();
}
