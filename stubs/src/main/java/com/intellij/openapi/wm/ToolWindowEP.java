// Stands in for the host's ToolWindowEP: a tool window that a plugin.xml registers, with the factory of its content.
package com.intellij.openapi.wm;

public class ToolWindowEP {
  public String id;
  public String factoryClass;
}
