// Stands in for the host's Module: a named part of a project with its source roots.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain class in this stub, whereas the platform's Module is an interface without source roots.
 */
public class Module {
  private final String myName;
  private final Project myProject;
  private final List<File> mySourceRoots = new ArrayList<>();

  public Module(@NotNull String name, @NotNull Project project) {
    myName = name;
    myProject = project;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public void addSourceRoot(@NotNull File root) {
    mySourceRoots.add(root);
  }

  @NotNull
  public List<File> getSourceRoots() {
    return mySourceRoots;
  }

  @Override
  public String toString() {
    return "Module: '" + myName + "'";
  }
}
