// Stands in for the host's holder of a remote interpreter's SSH connection data.
package com.intellij.remote;

public class RemoteSdkCredentialsHolder extends RemoteCredentialsHolder implements RemoteSdkCredentials {
}
