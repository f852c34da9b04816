// Stands in for the host's servers tool window manager: registers its window and fills it from getFactory().
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public abstract class ServersToolWindowManager {
  public ServersToolWindowManager(@NotNull Project project, @NotNull String windowId, @NotNull Icon icon) {
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(windowId, false, ToolWindowAnchor.BOTTOM);
    toolWindow.setIcon(icon);
    getFactory().createToolWindowContent(project, toolWindow);
  }

  @NotNull
  protected abstract ServersToolWindowFactory getFactory();
}
