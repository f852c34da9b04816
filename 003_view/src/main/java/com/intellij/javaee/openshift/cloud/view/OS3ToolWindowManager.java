/*
 * Configures a servers tool window manager with a fixed window id and the general balloon icon,
 * and supplies its content factory.
 */
package com.intellij.javaee.openshift.cloud.view;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowFactory;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowManager;

import org.jetbrains.annotations.NotNull;

public class OS3ToolWindowManager extends ServersToolWindowManager {
    /**
     * Passed to the base constructor as the tool window id.
     */
    public static final String WINDOW_ID = "OpenShift Origin";

    public OS3ToolWindowManager(Project project) {
        super(project, WINDOW_ID, AllIcons.General.Balloon);
    }

    @NotNull
    @Override
    protected ServersToolWindowFactory getFactory() {
        // Builds a new factory on each call rather than caching one.
        return new OS3ToolWindowFactory();
    }
}
