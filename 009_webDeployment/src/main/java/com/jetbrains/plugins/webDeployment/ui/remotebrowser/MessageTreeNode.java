/*
 * A leaf tree node that shows fixed text, such as the message of a failed folder listing; it has
 * no children and prints as that text.
 */
package com.jetbrains.plugins.webDeployment.ui.remotebrowser;

import com.intellij.ui.treeStructure.SimpleNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessageTreeNode extends SimpleNode {
  private final String myMessage;

  public MessageTreeNode(@Nullable SimpleNode parent, @NotNull String message) {
    super(parent);
    myMessage = message;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Override
  public SimpleNode[] getChildren() {
    return NO_CHILDREN;
  }

  @Override
  public String toString() {
    return myMessage;
  }
}
