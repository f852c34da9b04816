/*
 * Finds a Spring Boot application class in a module's sources and makes it the selected Spring
 * Boot run configuration. createRunConfig scans the source roots in order, and
 * findApplicationClass walks each root depth first. It reads .java files as UTF-8 text and matches
 * the annotation with regular expressions rather than parsing Java. The first class found wins,
 * and with none nothing is created.
 */
package com.intellij.spring.initializr;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.spring.boot.run.SpringBootApplicationConfigurationType;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpringInitializrRunConfigUtil {
  /**
   * Captures the first package declaration that starts a line, such as com.example.demo from
   * "package com.example.demo;".
   */
  private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
  private static final Pattern APPLICATION_CLASS =
    Pattern.compile("^\\s*@(?:org\\.springframework\\.boot\\.autoconfigure\\.)?SpringBootApplication\\b(?:\\s*\\([^)]*\\))?[^;]*?(?<!\\.)\\bclass\\s+(\\w+)",
                    Pattern.MULTILINE);

  private final Module myModule;

  public SpringInitializrRunConfigUtil(Module module) {
    myModule = module;
  }

  public void createRunConfig() {
    String mainClass = null;
    for (VirtualFile root : ModuleRootManager.getInstance(myModule).getSourceRoots()) {
      mainClass = findApplicationClass(root);
      if (mainClass != null) break;
    }
    // If no root holds an annotated class, no run configuration is created or selected.
    if (mainClass == null) return;

    RunManager runManager = RunManager.getInstance(myModule.getProject());
    SpringBootApplicationConfigurationType type = SpringBootApplicationConfigurationType.getInstance();
    // The configuration is named after the simple class name: com.example.demo.DemoApplication
    // gives DemoApplication, and a name with no dot is used whole because lastIndexOf gives -1.
    String name = mainClass.substring(mainClass.lastIndexOf('.') + 1);
    // Uses the first factory of the Spring Boot type.
    RunnerAndConfigurationSettings settings = runManager.createConfiguration(name, type.getConfigurationFactories()[0]);
    SpringBootApplicationRunConfiguration configuration = (SpringBootApplicationRunConfiguration)settings.getConfiguration();
    configuration.setModule(myModule);
    configuration.setMainClassName(mainClass);
    // The configuration is added before it is selected, so the selection refers to a registered
    // entry.
    runManager.addConfiguration(settings);
    runManager.setSelectedConfiguration(settings);
  }

  @Nullable
  private static String findApplicationClass(VirtualFile file) {
    if (file.isDirectory()) {
      // Children are searched in getChildren order, and the first hit anywhere below stops the
      // walk.
      for (VirtualFile child : file.getChildren()) {
        String found = findApplicationClass(child);
        if (found != null) return found;
      }
      return null;
    }
    if (!file.getName().endsWith(".java")) return null;
    String text;
    try {
      text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      // An unreadable file counts as having no application class, so the search moves on.
      return null;
    }
    Matcher matcher = APPLICATION_CLASS.matcher(text);
    if (!matcher.find()) return null;
    Matcher packageMatcher = PACKAGE.matcher(text);
    // Without a package declaration the simple name is returned as it is.
    return packageMatcher.find() ? packageMatcher.group(1) + "." + matcher.group(1) : matcher.group(1);
  }
}
