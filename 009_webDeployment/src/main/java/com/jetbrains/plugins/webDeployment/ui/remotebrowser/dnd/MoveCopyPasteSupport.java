/*
 * Holds the Remote Host tree's clipboard support; its nested listener is built from the tree's
 * updater and the tree itself.
 */
package com.jetbrains.plugins.webDeployment.ui.remotebrowser.dnd;

import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.ide.CopyPasteManager;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class MoveCopyPasteSupport {
  public static class RemoteHostCopyPasteListener implements CopyPasteManager.ContentChangedListener {
    public RemoteHostCopyPasteListener(@NotNull AbstractTreeUpdater updater, @NotNull JTree tree) {
    }
  }
}
