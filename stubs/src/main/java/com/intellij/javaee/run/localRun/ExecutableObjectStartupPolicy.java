// Stands in for the host's startup policy that starts a server by a script or executable.
package com.intellij.javaee.run.localRun;

public interface ExecutableObjectStartupPolicy {
}
