/*
 * Imports one-module Maven projects built in a temporary folder and checks the run configurations
 * that result. A class annotated @SpringBootApplication yields one selected Spring Boot
 * configuration with its qualified main class and module. A file that mentions the annotation only
 * in a comment yields none.
 */
package com.intellij.spring.initializr.maven;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;
import org.jetbrains.idea.maven.project.MavenProjectsManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class SpringBootMavenImportTest {
  @Rule public TemporaryFolder myFolder = new TemporaryFolder();

  /**
   * Writes a minimal pom with only an artifactId and one source file under src/main/java, and
   * returns the pom so the caller can register it.
   */
  private File module(String artifactId, String path, String source) throws Exception {
    File dir = myFolder.newFolder(artifactId);
    Files.writeString(new File(dir, "pom.xml").toPath(), "<project><artifactId>" + artifactId + "</artifactId></project>");
    File file = new File(dir, "src/main/java/" + path);
    // Creates the package directories that the source path needs; the result is not checked.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), source);
    return new File(dir, "pom.xml");
  }

  private Project importModule(File pom) throws Exception {
    Project project = ProjectManager.getInstance().loadAndOpenProject(pom.getParent());
    // Registers the pom with the project's Maven manager; the tests read run configurations right
    // after this call.
    MavenProjectsManager.getInstance(project).addManagedFiles(Collections.singletonList(pom));
    return project;
  }

  @Test
  public void importCreatesAndSelectsRunConfigurationForApplicationClass() throws Exception {
    // The annotation's arguments contain .class, which the argument group of the application-class
    // pattern consumes, so the class name still comes out as DemoApplication.
    Project project = importModule(module("demo", "com/example/demo/DemoApplication.java",
                                          "package com.example.demo;\n\n@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class})\npublic class DemoApplication {}\n"));
    List<RunnerAndConfigurationSettings> all = RunManager.getInstance(project).getAllSettings();
    assertEquals(1, all.size());
    // The created configuration is also the selected one.
    assertSame(all.get(0), RunManager.getInstance(project).getSelectedConfiguration());
    SpringBootApplicationRunConfiguration configuration = (SpringBootApplicationRunConfiguration)all.get(0).getConfiguration();
    // The main class is qualified with the file's package line.
    assertEquals("com.example.demo.DemoApplication", configuration.getMainClassName());
    // The module is named demo, matching both the artifactId and the folder.
    assertEquals("demo", configuration.getModule().getName());
  }

  @Test
  public void moduleWithoutApplicationClassGetsNone() throws Exception {
    // The annotation appears only inside a Javadoc line, not at the start of a line, so no class
    // is found.
    Project project = importModule(module("plain", "p/Plain.java", "package p;\n\n/** Not every @SpringBootApplication. */\npublic class Plain {}\n"));
    assertTrue(RunManager.getInstance(project).getAllSettings().isEmpty());
    // With nothing created, nothing is selected either.
    assertNull(RunManager.getInstance(project).getSelectedConfiguration());
  }
}
