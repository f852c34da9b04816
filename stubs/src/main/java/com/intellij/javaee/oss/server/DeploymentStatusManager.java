// Stands in for the host's tracker of a server instance's deployment statuses.
package com.intellij.javaee.oss.server;

public class DeploymentStatusManager {
  private JavaeeServerInstance myServerInstance;

  public void setServerInstance(JavaeeServerInstance serverInstance) {
    myServerInstance = serverInstance;
  }

  public JavaeeServerInstance getServerInstance() {
    return myServerInstance;
  }
}
