/*
 * Starts React Native debug sessions. It takes only the "Debug" executor with a
 * ReactNativeRunConfiguration. It finds a free port by binding a throwaway socket to port 0 and
 * closing it, then passes the configured browser and that port to the configuration's process
 * state.
 */
package com.jetbrains.plugins.reactnative

import com.intellij.execution.ExecutionResult
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import java.net.ServerSocket

class ReactNativeProgramRunner : ProgramRunner<Any> {
    override fun canRun(executorId: String, profile: RunConfiguration) = executorId == "Debug" && profile is ReactNativeRunConfiguration

    override fun execute(environment: ExecutionEnvironment): ExecutionResult {
        val configuration = environment.runProfile as ReactNativeRunConfiguration
        val debugPort = ServerSocket(0).use { it.localPort }
        return configuration.getState(environment.executor, environment).execute(configuration.browser, debugPort)
    }
}
