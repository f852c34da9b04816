// Stands in for the host's ProjectManager: opens project folders and keeps the open ones.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();
  private Project myDefaultProject;

  public static ProjectManager getInstance() {
    return ApplicationManager.getApplication().getService(ProjectManager.class);
  }

  @NotNull
  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  @NotNull
  public synchronized Project getDefaultProject() {
    if (myDefaultProject == null) {
      ProjectImpl project = new ProjectImpl("Default", null);
      project.open();
      myDefaultProject = project;
    }
    return myDefaultProject;
  }

  /**
   * This stub reads no project files and does not check that the folder exists, whereas the
   * platform loads the project's settings from it.
   */
  @NotNull
  public Project loadAndOpenProject(@NotNull String path) {
    File dir = new File(path).getAbsoluteFile();
    ProjectImpl project = new ProjectImpl(dir.getName(), dir.getPath());
    myOpenProjects.add(project);
    project.open();
    return project;
  }

  public boolean closeProject(@NotNull Project project) {
    boolean removed = myOpenProjects.remove(project);
    Disposer.dispose(project);
    return removed;
  }
}
