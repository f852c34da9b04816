// Stands in for the host Maven plug-in's import: one module a pom, the importers, then the post-import tasks.
package org.jetbrains.idea.maven.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.maven.importing.MavenImporter;
import org.jetbrains.idea.maven.utils.MavenProcessCanceledException;
import org.jetbrains.idea.maven.utils.MavenProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MavenProjectsManager {
  private final Project myProject;

  public MavenProjectsManager(@NotNull Project project) {
    myProject = project;
  }

  public static MavenProjectsManager getInstance(@NotNull Project project) {
    return project.getService(MavenProjectsManager.class);
  }

  /**
   * Imports synchronously on the caller's thread and takes java.io.File, unlike the Maven plug-in,
   * which takes VirtualFiles and schedules the import.
   */
  public void addManagedFiles(@NotNull List<File> pomFiles) throws Exception {
    List<MavenProjectsProcessorTask> postTasks = new ArrayList<>();
    for (File pomFile : pomFiles) {
      MavenProject mavenProject = new MavenProject(pomFile);
      Module module = ModuleManager.getInstance(myProject).newModule(mavenProject.getDisplayName());
      module.addSourceRoot(new File(mavenProject.getDirectory(), "src/main/java"));
      for (MavenImporter importer : MavenImporter.EXTENSION_POINT_NAME.getExtensionList()) {
        importer.process(module, mavenProject, postTasks);
      }
    }
    try {
      for (MavenProjectsProcessorTask task : postTasks) {
        task.perform(myProject, new MavenEmbeddersManager(), new MavenConsole(), new MavenProgressIndicator());
      }
    }
    catch (MavenProcessCanceledException ignored) {
    }
  }
}
