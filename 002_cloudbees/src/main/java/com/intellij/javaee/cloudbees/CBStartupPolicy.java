package com.intellij.javaee.cloudbees;

import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;

/** Starts the local server by a Java command line. */
public class CBStartupPolicy implements JavaCommandLineStartupPolicy {
}
