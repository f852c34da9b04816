package com.jetbrains.plugins.reactnative

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.io.File

internal val LOG = Logger.getInstance("#com.jetbrains.plugins.reactnative")

/** The packager's debugger page; the packager listens on 8081. */
const val CHROME_DEBUG_URL = "http://localhost:8081/debugger-ui"

/** Where the debugger proxy keeps the sources the packager sends. */
fun Project.reactNativeBuildPath(): String = "$basePath${File.separator}build${File.separator}reactnative"
