/*
 * Holds the settings of one React Native debug run: the Node interpreter, which starts as an empty
 * reference, and the browser, which stays null until set. The working directory is the project's
 * base path, read on each access, and getState makes a new ReactNativeProcessState on each call.
 */
package com.jetbrains.plugins.reactnative

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.ide.browsers.WebBrowser
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.project.Project

class ReactNativeRunConfiguration(project: Project, factory: ConfigurationFactory) : RunConfigurationBase(project, factory) {
    var nodePath: NodeJsInterpreterRef = NodeJsInterpreterRef.create(null)
    /** The Chrome to debug in; without one, Node runs the debugger proxy. */
    var browser: WebBrowser? = null

    val effectiveWorkingDirectory: String?
        get() = project.basePath

    fun getState(executor: Executor, environment: ExecutionEnvironment) = ReactNativeProcessState(this, environment)
}
