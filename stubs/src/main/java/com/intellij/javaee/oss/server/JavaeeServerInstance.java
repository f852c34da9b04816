// Stands in for the host's running Java EE server instance.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.serverInstances.J2EEServerInstance;

public interface JavaeeServerInstance extends J2EEServerInstance {
}
