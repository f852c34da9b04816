// Stands in for the host's SSH connection data of a remote interpreter.
package com.intellij.remote;

public interface RemoteSdkCredentials extends RemoteCredentials {
}
