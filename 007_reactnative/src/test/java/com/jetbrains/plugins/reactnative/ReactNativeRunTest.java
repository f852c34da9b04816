/*
 * Runs the React Native configuration through the registered "Debug" runner in a project opened on
 * a temporary folder. Two tests set Node or Chrome to a shell script that records its working
 * directory and arguments to a file the tests poll. One test plays the packager on port 8081 to
 * see the debugger proxy connect, answer and exit.
 */
package com.jetbrains.plugins.reactnative;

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
import com.intellij.openapi.project.ProjectManager;
import kotlin.NotImplementedError;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.List;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

public class ReactNativeRunTest {
  @Rule public TemporaryFolder myFolder = new TemporaryFolder();
  private ReactNativeRunConfiguration myConfiguration;
  private File myArgs;

  @Before
  public void setUp() {
    // Finds the type by its id among the registered configuration types and creates a
    // configuration named "app" from its first factory.
    ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream().filter(t -> t.getId().equals("ReactNative")).findFirst().orElseThrow();
    myConfiguration = (ReactNativeRunConfiguration)RunManager.getInstance(ProjectManager.getInstance().loadAndOpenProject(myFolder.getRoot().getPath()))
      .createConfiguration("app", type.getConfigurationFactories()[0]).getConfiguration();
    myArgs = new File(myFolder.getRoot(), "args");
  }

  private ExecutionResult run() throws Exception {
    return ProgramRunner.getRunner("Debug", myConfiguration).execute(new ExecutionEnvironment(new Executor("Debug"), myConfiguration));
  }

  private String recordingScript() throws Exception {
    File script = myFolder.newFile();
    // The script writes to a .tmp file and renames it at the end, so myArgs only ever appears
    // complete: first the working directory, then one argument per line.
    Files.writeString(script.toPath(), "#!/bin/sh\npwd > " + myArgs + ".tmp; printf '%s\\n' \"$@\" >> " + myArgs + ".tmp; mv " + myArgs + ".tmp " + myArgs + "\n");
    assertTrue(script.setExecutable(true));
    return script.getPath();
  }

  private List<String> recordedArgs() throws Exception {
    // Polls up to 200 × 50 ms, that is 10 s, for the record.
    for (int i = 0; i < 200 && !myArgs.exists(); i++) Thread.sleep(50);
    return Files.readAllLines(myArgs.toPath());
  }

  @Test
  public void withoutBrowserNodeRunsProxyLauncherInConsole() throws Exception {
    ExecutionResult result = run();
    try (ServerSocket packager = new ServerSocket(8081, 1, InetAddress.getLoopbackAddress())) {
      result.getProcessHandler().startNotify();
      try (Socket socket = packager.accept()) {
        socket.getInputStream().read(new byte[4096]);
        // The packager's first frame comes in the write of its handshake answer.
        String frame = "{\"id\":1,\"method\":\"prepareJSRuntime\"}";
        // Answers the WebSocket handshake with a text frame in the same write. Byte 0x81 is FIN
        // plus the text opcode, and the next byte is the unmasked length, 36 here, which fits in
        // one byte because it is below 126. ISO-8859-1 makes each char exactly one byte.
        socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n\r\n\u0081" + (char)frame.length() + frame).getBytes(ISO_8859_1));
        socket.setSoTimeout(10000);
        // The proxy must answer within 10 s with a frame that also starts with 0x81.
        assertEquals(0x81, socket.getInputStream().read());
      }
    }
    assertTrue(result.getProcessHandler().waitFor(30000));
    String text = result.getExecutionConsole().getText();
    assertTrue(text, text.contains("Debugger listening on ws://127.0.0.1:"));
    assertTrue(text, text.endsWith("Process finished with exit code 0\n"));
    // The proxy's sources folder from reactNativeBuildPath must exist after the run.
    assertTrue(new File(myFolder.getRoot(), "build/reactnative").isDirectory());
  }

  @Test
  public void nodeFromConfigurationGetsDebugAndProxyOptions() throws Exception {
    myConfiguration.setNodePath(NodeJsInterpreterRef.create(recordingScript()));
    run().getProcessHandler().startNotify();
    List<String> args = recordedArgs();
    assertTrue(args.get(1), args.get(1).matches("--inspect=\\d+") && args.get(2).endsWith("proxy/launcher.js"));
    assertEquals(List.of(myFolder.getRoot().getCanonicalPath(), "--port=8081", "--sourcesStoragePath=" + myFolder.getRoot() + "/build/reactnative"),
                 List.of(args.get(0), args.get(3), args.get(4)));
  }

  @Test
  public void chromeStartsWithDebuggingPortAndTemporaryProfileUnlessCustom() throws Exception {
    myConfiguration.setBrowser(new WebBrowser(BrowserFamily.CHROME, "Chrome", recordingScript(), true));
    // A Chrome run has no process handler. The last five arguments are the debugging port, an
    // existing temporary profile folder and three fixed flags ending in the debugger page.
    assertNull(run().getProcessHandler());
    List<String> args = recordedArgs();
    int n = args.size();
    assertTrue(args.get(n - 5).matches("--remote-debugging-port=\\d+") && new File(args.get(n - 4).replace("--user-data-dir=", "")).isDirectory());
    assertEquals(List.of("--no-first-run", "--no-default-browser-check", ReactNativeKt.CHROME_DEBUG_URL), args.subList(n - 3, n));

    // Removing the record makes recordedArgs wait for the next launch; a custom profile drops
    // --user-data-dir and --no-first-run.
    assertTrue(myArgs.delete());
    ((ChromeSettings)myConfiguration.getBrowser().getSpecificSettings()).setUseCustomProfile(true);
    run();
    args = recordedArgs();
    n = args.size();
    assertTrue(args.get(n - 3).matches("--remote-debugging-port=\\d+"));
    assertEquals(List.of("--no-default-browser-check", ReactNativeKt.CHROME_DEBUG_URL), args.subList(n - 2, n));
  }

  @Test
  public void otherBrowsersAndDirectExecuteAreRefused() {
    myConfiguration.setBrowser(new WebBrowser(BrowserFamily.FIREFOX, "Firefox", "/usr/bin/firefox", true));
    assertThrows(AssertionError.class, this::run);
    ReactNativeProcessState state = new ReactNativeProcessState(myConfiguration, new ExecutionEnvironment(new Executor("Debug"), myConfiguration));
    // The executor-and-runner overload of execute throws NotImplementedError, while a non-Chrome
    // browser above fails with AssertionError.
    assertThrows(NotImplementedError.class, () -> state.execute(null, new ReactNativeProgramRunner()));
  }
}
