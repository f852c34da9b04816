// Stands in for the host's ToolWindowManager: keeps the tool windows registered for a project; one a plugin.xml registers is built when first asked for, its component giving actions the project.
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolWindowManager {
  private final Map<String, ToolWindow> myWindows = new LinkedHashMap<>();
  private final Project myProject;

  public ToolWindowManager(@NotNull Project project) {
    myProject = project;
  }

  public static ToolWindowManager getInstance(@NotNull Project project) {
    return project.getService(ToolWindowManager.class);
  }

  @NotNull
  public synchronized ToolWindow registerToolWindow(@NotNull String id, boolean canCloseContent, @NotNull ToolWindowAnchor anchor) {
    // The canCloseContent and anchor arguments are ignored here, while the host applies both to
    // the new window.
    if (myWindows.containsKey(id)) throw new IllegalArgumentException("window with id=\"" + id + "\" is already registered");
    ToolWindow window = new ToolWindow(id);
    myWindows.put(id, window);
    return window;
  }

  @Nullable
  public synchronized ToolWindow getToolWindow(@NotNull String id) {
    // The factory fills the window as soon as it is first requested, while the host calls
    // createToolWindowContent only when the window is first shown.
    for (ToolWindowEP ep : ExtensionPointName.<ToolWindowEP>create("com.intellij.toolWindow").getExtensionList()) {
      if (ep.id.equals(id) && !myWindows.containsKey(id)) {
        ToolWindow window = new ToolWindow(id);
        DataManager.registerDataProvider(window.getComponent(), dataId -> CommonDataKeys.PROJECT.is(dataId) ? myProject : null);
        Object factory = ((ComponentManagerImpl)myProject).instantiate(ComponentManagerImpl.loadClass(ep.factoryClass));
        ((ToolWindowFactory)factory).createToolWindowContent(myProject, window);
        myWindows.put(id, window);
      }
    }
    return myWindows.get(id);
  }

  @NotNull
  public synchronized String[] getToolWindowIds() {
    return myWindows.keySet().toArray(new String[0]);
  }
}
