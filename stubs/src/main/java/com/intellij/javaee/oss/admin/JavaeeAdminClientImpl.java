// Stands in for the host's client side of a server administration, built around the server side.
package com.intellij.javaee.oss.admin;

import org.jetbrains.annotations.NotNull;

public class JavaeeAdminClientImpl extends JavaeeAdmin {
  public JavaeeAdminClientImpl(@NotNull JavaeeAdmin server) {
  }
}
