/*
 * Declares the data keys the remote host browser puts into the action context, which actions read
 * to learn its server and selected nodes.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.actionSystem.DataKey;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;

public interface WebDeploymentDataKeys {
  DataKey<Deployable> DEPLOYABLE = DataKey.create("WebDeployment.Deployable");
  /**
   * Actions here take the open connection from the first node of this array.
   */
  DataKey<ServerTreeNode[]> SERVER_NODES = DataKey.create("WebDeployment.ServerNodes");
}
