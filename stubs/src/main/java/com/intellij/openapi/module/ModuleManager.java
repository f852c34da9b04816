// Stands in for the host's ModuleManager: the modules of one project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
  private final Project myProject;
  private final List<Module> myModules = new ArrayList<>();

  public ModuleManager(@NotNull Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(@NotNull Project project) {
    return project.getService(ModuleManager.class);
  }

  /**
   * This stub takes only a name, whereas the platform's newModule takes a file path and a module
   * type id.
   */
  @NotNull
  public synchronized Module newModule(@NotNull String name) {
    Module module = new Module(name, myProject);
    myModules.add(module);
    return module;
  }
}
