// Stands in for the host Maven plug-in's importer extension: a plug-in's hook into each module's import.
package org.jetbrains.idea.maven.importing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsProcessorTask;

import java.util.List;

public abstract class MavenImporter {
  public static final ExtensionPointName<MavenImporter> EXTENSION_POINT_NAME = ExtensionPointName.create("org.jetbrains.idea.maven.importer");

  public abstract void process(Module module, MavenProject mavenProject, List<MavenProjectsProcessorTask> postTasks);
}
