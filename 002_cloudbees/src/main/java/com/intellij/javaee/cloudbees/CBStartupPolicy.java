/*
 * Implements JavaCommandLineStartupPolicy for CloudBees with no members of its own.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;

public class CBStartupPolicy implements JavaCommandLineStartupPolicy {
}
