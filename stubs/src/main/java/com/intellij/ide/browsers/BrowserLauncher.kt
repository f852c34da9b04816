// Stands in for the host's BrowserLauncher: runs a browser's executable with the extra parameters and the URL.
package com.intellij.ide.browsers

import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.io.IOException

class BrowserLauncher {
    companion object {
        private val LOG = Logger.getInstance(BrowserLauncher::class.java)

        @JvmStatic
        val instance: BrowserLauncher
            get() = ServiceManager.getService(BrowserLauncher::class.java)
    }

    fun browseUsingPath(url: String?, browserPath: String?, browser: WebBrowser?, project: Project?,
                        openInNewWindow: Boolean, vararg additionalParameters: String): Boolean {
        val path = browserPath ?: browser?.path ?: return false
        val command = mutableListOf(path)
        if (openInNewWindow && browser?.family == BrowserFamily.CHROME) command.add("--new-window")
        command.addAll(additionalParameters)
        url?.let { command.add(it) }
        return try {
            ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            true
        }
        catch (e: IOException) {
            LOG.warn("Cannot start $path", e)
            false
        }
    }
}
