/*
 * Declares the local CloudBees server admin, inheriting everything from JavaeeAdmin.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.oss.admin.JavaeeAdmin;

public class CBAdminLocalServerImpl extends JavaeeAdmin {
}
