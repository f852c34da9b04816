// Stands in for the host's NodeDescriptor: an element as a tree shows it.
package com.intellij.ide.util.treeView;

public abstract class NodeDescriptor {
}
