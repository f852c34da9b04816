/*
 * Declares the message bus topic on which changes to the deployment configuration are announced to
 * DeploymentConfigChangeListener subscribers.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.util.messages.Topic;

public final class WebDeploymentTopics {
  public static final Topic<DeploymentConfigChangeListener> DEPLOYMENT_CONFIG =
    new Topic<>("deployment config", DeploymentConfigChangeListener.class);

  private WebDeploymentTopics() {
  }
}
