// Stands in for the host's AbstractTreeStructure: the elements of a tree and how they are loaded.
package com.intellij.ide.util.treeView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeStructure {
  public abstract Object getRootElement();

  public abstract Object[] getChildElements(@NotNull Object element);

  @Nullable
  public abstract Object getParentElement(@NotNull Object element);

  public boolean isToBuildChildrenInBackground(@NotNull Object element) {
    return false;
  }

  public boolean isAlwaysLeaf(@NotNull Object element) {
    return false;
  }
}
