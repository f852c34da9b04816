// Stands in for the host's project: a folder with its own project services and components.
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectImpl extends ComponentManagerImpl implements Project {
  private final String myName;
  private final String myBasePath;

  public ProjectImpl(@NotNull String name, @Nullable String basePath) {
    super(PluginManagerCore.getDescriptors().projectServices, PluginManagerCore.getDescriptors().projectComponents);
    myName = name;
    myBasePath = basePath;
  }

  public void open() {
    createComponents();
  }

  @Nullable
  @Override
  public String getBasePath() {
    return myBasePath;
  }

  @Override
  public boolean isDefault() {
    // Any project made with no base path counts as default here; the host has a separate
    // default-project class.
    return myBasePath == null;
  }

  @Override
  public String toString() {
    return "Project '" + myName + "' " + myBasePath;
  }
}
