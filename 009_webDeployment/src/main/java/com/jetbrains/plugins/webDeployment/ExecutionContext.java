/*
 * Adds, on top of the connection handling of ExecutionContextBase, the overwriting strategy that
 * TransferOperation.perform asks before it replaces each project file.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.*;
import org.apache.commons.vfs2.*;

public class ExecutionContext extends ExecutionContextBase {
  /**
   * AlwaysAsk.INSTANCE unless a caller replaces it; it is read directly by TransferOperation in
   * this package.
   */
  IgnoreOverwritingStrategy myIgnoreOverwritingStrategy = AlwaysAsk.INSTANCE;

  public ExecutionContext(Project project, Deployable server, ConnectionOwner owner, RemoteConnection connection, String title, ProgressIndicator pi)
    throws FileSystemException {
    super(project, server, owner, connection, title, pi);
  }

  /**
   * Must be called before the operations are performed, as each one reads the strategy when it
   * runs.
   */
  public void setIgnoreOverwritingStrategy(IgnoreOverwritingStrategy ignoreOverwritingStrategy) {
    myIgnoreOverwritingStrategy = ignoreOverwritingStrategy;
  }
}
