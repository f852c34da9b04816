/*
 * Queues a SpringBootMavenPostProcessorTask for each module that Maven import processes, adding it
 * to the post-task list. The import test expects a selected Spring Boot run configuration as the
 * outcome.
 */
package com.intellij.spring.initializr.maven;

import com.intellij.openapi.module.Module;

import org.jetbrains.idea.maven.importing.MavenImporter;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsProcessorTask;

import java.util.List;

public class SpringBootMavenImporter extends MavenImporter {
  @Override
  public void process(Module module, MavenProject mavenProject, List<MavenProjectsProcessorTask> postTasks) {
    postTasks.add(new SpringBootMavenPostProcessorTask(module));
  }
}
