/*
 * Maven processor task that, when run, creates a run configuration for the module given at
 * construction, using SpringInitializrRunConfigUtil.
 */
package com.intellij.spring.initializr.maven;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.initializr.SpringInitializrRunConfigUtil;

import org.jetbrains.idea.maven.project.MavenConsole;
import org.jetbrains.idea.maven.project.MavenEmbeddersManager;
import org.jetbrains.idea.maven.project.MavenProjectsProcessorTask;
import org.jetbrains.idea.maven.utils.MavenProcessCanceledException;
import org.jetbrains.idea.maven.utils.MavenProgressIndicator;

class SpringBootMavenPostProcessorTask implements MavenProjectsProcessorTask {

  /**
   * The only state; the run configuration is built for this module, not for the project passed to
   * perform.
   */
  private final Module myModule;

  SpringBootMavenPostProcessorTask(Module module) {
    myModule = module;
  }

  @Override
  public void perform(Project project, MavenEmbeddersManager embeddersManager, MavenConsole console, MavenProgressIndicator indicator)
    throws MavenProcessCanceledException {
    // The project, embedders, console and indicator arguments go unused here.
    new SpringInitializrRunConfigUtil(myModule).createRunConfig();
  }
}
