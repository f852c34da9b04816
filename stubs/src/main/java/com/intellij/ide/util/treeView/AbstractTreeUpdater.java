// Stands in for the host's AbstractTreeUpdater: a tree builder's queue of updates.
package com.intellij.ide.util.treeView;

public class AbstractTreeUpdater {
}
