/*
 * Command-line entry point that picks a job by its first argument and exits with status 2 and a
 * usage line for an unknown job. Most jobs open the project at the second argument, defaulting to
 * ".", and some get the arguments from the third one on through rest. The local jobs list
 * inspection classes, tool windows, or Maven-made run configurations.
 */
package example;

import com.intellij.codeInspection.InspectionToolProvider;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;
import org.jetbrains.idea.maven.project.MavenProjectsManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Main {
  public static void main(String[] args) throws Exception {
    // With no arguments the job is "", which falls to the usage branch.
    String job = args.length > 0 ? args[0] : "";
    switch (job) {
      case "aop" -> aop();
      case "servers" -> servers(open(args));
      case "maven" -> maven(open(args));
      case "browsers" -> BrowserJobs.run(args.length > 1 ? args[1] : "chromium");
      case "mvc" -> MvcJobs.run(open(args));
      case "deployment" -> DeploymentJobs.run(open(args), args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : "http://");
      case "connect" -> DeploymentJobs.connect(open(args), args.length > 2 ? args[2] : "");
      case "download" -> DeploymentJobs.act(open(args), "WebDeployment.Download", rest(args));
      case "compare" -> DeploymentJobs.act(open(args), "WebDeployment.CompareLocalVsRemote", rest(args));
      case "cloudbees" -> CloudBeesJobs.run(open(args), rest(args));
      case "reactnative" -> ReactNativeJobs.run(open(args), rest(args));
      // remotesdk receives the whole argument array, job name included.
      case "remotesdk" -> RemoteSdkJobs.run(args);
      default -> {
        System.err.println("usage: <job> [args], job one of aop servers maven browsers mvc deployment connect download compare cloudbees reactnative remotesdk (README.md)");
        System.exit(2);
      }
    }
  }

  private static String[] rest(String[] args) {
    // Math.min keeps the start within bounds: ["cloudbees","p","a","b"] gives ["a","b"], while
    // ["cloudbees"] gives an empty array.
    return Arrays.copyOfRange(args, Math.min(2, args.length), args.length);
  }

  private static Project open(String[] args) {
    return ProjectManager.getInstance().loadAndOpenProject(args.length > 1 ? args[1] : ".");
  }

  private static void aop() {
    ExtensionPointName<InspectionToolProvider> ep = ExtensionPointName.create("com.intellij.inspectionToolProvider");
    try {
      for (InspectionToolProvider provider : ep.getExtensionList()) {
        for (Class<?> c : provider.getInspectionClasses()) System.out.println("inspection: " + c.getName());
      }
    }
    catch (IllegalStateException e) {
      // A missing inspection extension point is reported instead of stopping the program.
      System.out.println("AOP inspections not offered: " + e.getMessage());
    }
  }

  private static void servers(Project project) {
    ToolWindowManager manager = ToolWindowManager.getInstance(project);
    for (String id : manager.getToolWindowIds()) {
      ToolWindow window = manager.getToolWindow(id);
      // The window's content is taken to be its component's first child, whose class name is
      // printed.
      System.out.println("tool window: " + id + ", icon " + (window.getIcon() != null) + ", content " + window.getComponent().getComponent(0).getClass().getSimpleName());
    }
  }

  private static void maven(Project project) throws Exception {
    List<File> poms;
    // try-with-resources closes the directory walk; every pom.xml below the base, at any depth, is
    // collected.
    try (Stream<Path> files = Files.walk(Path.of(project.getBasePath()))) {
      poms = files.filter(p -> p.getFileName().toString().equals("pom.xml")).map(Path::toFile).collect(Collectors.toList());
    }
    // Once the poms are registered, every run configuration is expected to be a Spring Boot one,
    // since each is cast without a check.
    MavenProjectsManager.getInstance(project).addManagedFiles(poms);
    RunManager runManager = RunManager.getInstance(project);
    for (RunnerAndConfigurationSettings settings : runManager.getAllSettings()) {
      SpringBootApplicationRunConfiguration configuration = (SpringBootApplicationRunConfiguration)settings.getConfiguration();
      System.out.println("run configuration: " + settings.getName() + " -> " + configuration.getMainClassName() + " in " + configuration.getModule().getName()
                         + (settings == runManager.getSelectedConfiguration() ? " (selected)" : ""));
    }
    if (runManager.getAllSettings().isEmpty()) System.out.println("no run configuration created");
  }
}
