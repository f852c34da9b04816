// Stands in for the host's administration of a running Java EE server.
package com.intellij.javaee.oss.admin;

public abstract class JavaeeAdmin {
}
