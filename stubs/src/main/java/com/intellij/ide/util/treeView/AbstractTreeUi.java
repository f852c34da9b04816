// Stands in for the host's AbstractTreeUi: what a tree builder shows expanded, and whether it is still loading.
package com.intellij.ide.util.treeView;

import org.jetbrains.annotations.NotNull;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AbstractTreeUi {
  private final AbstractTreeBuilder myBuilder;

  AbstractTreeUi(@NotNull AbstractTreeBuilder builder) {
    myBuilder = builder;
  }

  @NotNull
  public List<Object> getExpandedElements() {
    List<Object> result = new ArrayList<>();
    Enumeration<TreePath> paths = myBuilder.myTree.getExpandedDescendants(new TreePath(myBuilder.myModel.getRoot()));
    while (paths != null && paths.hasMoreElements()) result.add(((DefaultMutableTreeNode)paths.nextElement().getLastPathComponent()).getUserObject());
    return result;
  }

  public boolean isIdle() {
    return myBuilder.myLoading.get() == 0;
  }
}
