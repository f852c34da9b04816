/*
 * Creates a run configuration of the type with id ReactNative and applies options of the forms
 * node=, chrome=, firefox= and custom-profile in their given order. It starts the configuration
 * with the Debug runner. An AssertionError is printed as a refusal, and a result with no process
 * handler means only the browser was started. Otherwise the process is started and awaited, and
 * its console text is printed.
 */
package example;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.reactnative.ReactNativeRunConfiguration;

class ReactNativeJobs {
  static void run(Project project, String[] options) throws Exception {
    ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream().filter(t -> t.getId().equals("ReactNative")).findFirst().orElseThrow();
    ReactNativeRunConfiguration configuration =
      (ReactNativeRunConfiguration)RunManager.getInstance(project).createConfiguration("app", type.getConfigurationFactories()[0]).getConfiguration();
    for (String option : options) {
      // The value is everything after the first '=', so node=/usr/bin/node gives /usr/bin/node; an
      // option with no '=' keeps its whole text.
      String value = option.substring(option.indexOf('=') + 1);
      if (option.startsWith("node=")) configuration.setNodePath(NodeJsInterpreterRef.create(value));
      if (option.startsWith("chrome=")) configuration.setBrowser(new WebBrowser(BrowserFamily.CHROME, "Chrome", value, true));
      if (option.startsWith("firefox=")) configuration.setBrowser(new WebBrowser(BrowserFamily.FIREFOX, "Firefox", value, true));
      // The browser's settings are cast to ChromeSettings, so custom-profile must come after a
      // chrome= option.
      if (option.equals("custom-profile")) ((ChromeSettings)configuration.getBrowser().getSpecificSettings()).setUseCustomProfile(true);
    }
    ExecutionResult result;
    try {
      // An AssertionError from the runner is printed as a refusal instead of failing the job.
      result = ProgramRunner.getRunner("Debug", configuration).execute(new ExecutionEnvironment(new Executor("Debug"), configuration));
    }
    catch (AssertionError e) {
      System.out.println("refused: " + e.getMessage());
      return;
    }
    if (result.getProcessHandler() == null) {
      System.out.println("browser started for debugging; no process returned");
      return;
    }
    // startNotify starts the process, and waitFor with Long.MAX_VALUE blocks until it ends before
    // the console text is printed.
    result.getProcessHandler().startNotify();
    result.getProcessHandler().waitFor(Long.MAX_VALUE);
    System.out.print(result.getExecutionConsole().getText());
  }
}
