/*
 * Starts a React Native debug session in one of two ways. When a browser is given, it opens Chrome
 * with remote debugging on the port and returns a result with no console or process. Otherwise it
 * starts a Node process that runs launcher.js from the plugin's proxy folder, then returns it with
 * an attached console. The standard RunProfileState entry is not usable, so callers must use the
 * internal overload that takes a browser and a port.
 */
package com.jetbrains.plugins.reactnative

import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.ide.browsers.BrowserLauncher
import com.intellij.ide.browsers.WebBrowser
import com.intellij.ide.browsers.chrome.ChromeSettings
import com.intellij.javascript.nodejs.NodeCommandLineUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.PathUtil
import java.io.File

class ReactNativeProcessState(val configuration: ReactNativeRunConfiguration, val environment: ExecutionEnvironment): RunProfileState {
    /**
     * Always throws, so the internal execute below is the only working entry point.
     */
    override fun execute(executor: Executor?, runner: ProgramRunner<*>): ExecutionResult? {
        throw NotImplementedError("Should be started in ReactNativeProgramRunner")
    }

    /**
     * The path is chosen by browser nullness. The browser path returns an empty result, so there
     * is no process handler to stop and no console output.
     */
    internal fun execute(browser: WebBrowser?, debugPort: Int): ExecutionResult {
        if (browser != null) {
            startChromeProcess(browser, debugPort)
            return DefaultExecutionResult()
        }

        val processHandler = startNodeProcess(debugPort)
        val console = TextConsoleBuilderFactory.getInstance().createBuilder(environment.project).console
        console.attachToProcess(processHandler)
        return DefaultExecutionResult(console, processHandler)
    }

    private fun startChromeProcess(browser: WebBrowser, debugPort: Int) {
        val additionalParameters = arrayListOf<String>()
        additionalParameters.add("--remote-debugging-port=$debugPort")
        val settings = browser.specificSettings
        if (settings is ChromeSettings) {
            // Without a custom profile, Chrome gets a fresh temporary user-data directory, and
            // --no-first-run skips its first-run screens.
            if (!settings.isUseCustomProfile) {
                // use new profile
                val userDir = FileUtil.createTempDirectory("reactNativeChromeUserDir", null)
                additionalParameters.add("--user-data-dir=${userDir.absolutePath}")
                additionalParameters.add("--no-first-run")
            }
            additionalParameters.add("--no-default-browser-check")
            additionalParameters.add(CHROME_DEBUG_URL)

            // The debugging port, profile flags and debug URL are passed to the browser as extra
            // command-line arguments.
            BrowserLauncher.instance.browseUsingPath(
                null,
                null,
                browser,
                environment.project,
                true,
                *additionalParameters.toTypedArray()
            )

        } else {
            // Only Chrome settings are handled, so any other browser fails here.
            throw AssertionError("Browser is not Chrome. Must be checked in React Native run configuration.")
        }
    }

    private fun startNodeProcess(debugPort: Int): OSProcessHandler {
        val commandLine = GeneralCommandLine()
        val interpreter = configuration.nodePath.resolveAsLocal(environment.project)
        commandLine.exePath = interpreter.interpreterSystemDependentPath

        // The debugging options for debugPort are added before the script path, so they go to the
        // Node interpreter and not to launcher.js.
        NodeCommandLineUtil.addNodeOptionsForDebugging(commandLine, emptyList(), debugPort, true, interpreter, false)

        commandLine.withWorkDirectory(configuration.effectiveWorkingDirectory)

        val resourcePath = findProxyResource()
        val launcherPath = "$resourcePath${File.separator}launcher.js"
        commandLine.addParameter(launcherPath)

        // The port value is fixed. The storage directory is created before launch, so it already
        // exists when the launcher writes to it.
        commandLine.addParameter("--port=8081")
        val buildPath = environment.project.reactNativeBuildPath()
        FileUtil.createDirectory(File(buildPath))
        commandLine.addParameter("--sourcesStoragePath=$buildPath")
        
        // When trace logging is on in the IDE, the launcher's log level is raised through an
        // environment variable.
        if (LOG.isTraceEnabled) {
            commandLine.environment["RN_LOG_LEVEL"] = "Trace"
        }

        val processHandler = OSProcessHandler(commandLine)
        // Reports the process exit to the project when the process terminates.
        ProcessTerminatedListener.attach(processHandler, environment.project)
        return processHandler
    }

    private fun findProxyResource(): String {
        val jarPath = PathUtil.getJarPathForClass(ReactNativeProcessState::class.java)
        // When the classes are not loaded from a jar, the proxy folder is looked up as a classpath
        // resource. Otherwise it is expected two levels above the jar: a jar at plugin/lib/x.jar
        // gives plugin/proxy.
        if (!jarPath.endsWith(".jar")) {
            return ReactNativeProcessState::class.java.classLoader.getResource("proxy")?.path
                ?: throw RuntimeException("Installation corrupted: no react native debugger proxy files found")
        } else {
            val jarFile = File(jarPath)
            if (!jarFile.isFile) {
                throw RuntimeException("jar file not found")
            }
            val pluginBaseDir = jarFile.parentFile.parentFile
            return "${pluginBaseDir.absolutePath}${File.separator}proxy"
        }
    }

}
