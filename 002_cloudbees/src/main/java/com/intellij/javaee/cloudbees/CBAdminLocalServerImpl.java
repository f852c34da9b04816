package com.intellij.javaee.cloudbees;

import com.intellij.javaee.oss.admin.JavaeeAdmin;

/** The server side of the local server's administration. */
public class CBAdminLocalServerImpl extends JavaeeAdmin {
}
