// Stands in for the host's ToolWindowAnchor.
package com.intellij.openapi.wm;

public enum ToolWindowAnchor {
  BOTTOM
}
