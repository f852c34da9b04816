// Stands in for the host's ToolWindowManager: keeps the tool windows registered for a project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolWindowManager {
  private final Map<String, ToolWindow> myWindows = new LinkedHashMap<>();

  public static ToolWindowManager getInstance(@NotNull Project project) {
    return project.getService(ToolWindowManager.class);
  }

  @NotNull
  public synchronized ToolWindow registerToolWindow(@NotNull String id, boolean canCloseContent, @NotNull ToolWindowAnchor anchor) {
    if (myWindows.containsKey(id)) throw new IllegalArgumentException("window with id=\"" + id + "\" is already registered");
    ToolWindow window = new ToolWindow(id);
    myWindows.put(id, window);
    return window;
  }

  @Nullable
  public synchronized ToolWindow getToolWindow(@NotNull String id) {
    return myWindows.get(id);
  }

  @NotNull
  public synchronized String[] getToolWindowIds() {
    return myWindows.keySet().toArray(new String[0]);
  }
}
