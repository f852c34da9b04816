/*
 * Opens a fresh project and checks that an "OpenShift Origin" tool window is registered with the
 * balloon icon and a tree as its first child. It also checks that the project's
 * OS3ToolWindowManager makes a new OS3ToolWindowFactory on each getFactory call.
 */
package com.intellij.javaee.openshift.cloud.view;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTree;

import static org.junit.Assert.*;

public class OS3ToolWindowManagerTest {
  @Rule public TemporaryFolder myFolder = new TemporaryFolder();

  @Test
  public void openingProjectRegistersWindowFilledByNewFactoryEachCall() {
    Project project = ProjectManager.getInstance().loadAndOpenProject(myFolder.getRoot().getPath());
    ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow("OpenShift Origin");
    assertNotNull(window);
    assertSame(AllIcons.General.Balloon, window.getIcon());
    assertTrue(window.getComponent().getComponent(0) instanceof JTree);

    OS3ToolWindowManager manager = project.getComponent(OS3ToolWindowManager.class);
    // Two calls give distinct objects, so callers cannot rely on a shared factory.
    assertNotSame(manager.getFactory(), manager.getFactory());
    assertTrue(manager.getFactory() instanceof OS3ToolWindowFactory);
  }
}
