/*
 * OpenShift servers tool window factory that inherits all behavior from ServersToolWindowFactory.
 */
package com.intellij.javaee.openshift.cloud.view;

import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowFactory;

public class OS3ToolWindowFactory extends ServersToolWindowFactory {
}
