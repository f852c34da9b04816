// Stands in for the host's startup policy that starts a server by a Java command line.
package com.intellij.javaee.run.configuration;

public interface JavaCommandLineStartupPolicy {
}
