// Stands in for the host's SimpleNode: a tree element that lists its own children.
package com.intellij.ui.treeStructure;

import com.intellij.ide.util.treeView.NodeDescriptor;
import org.jetbrains.annotations.Nullable;

public abstract class SimpleNode extends NodeDescriptor {
  public static final SimpleNode[] NO_CHILDREN = new SimpleNode[0];
  private final SimpleNode myParent;

  protected SimpleNode(@Nullable SimpleNode parent) {
    myParent = parent;
  }

  @Nullable
  public SimpleNode getParent() {
    return myParent;
  }

  public abstract SimpleNode[] getChildren();
}
