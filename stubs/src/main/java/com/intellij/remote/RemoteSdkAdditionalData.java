// Stands in for the host's data of an SDK on a remote host.
package com.intellij.remote;

public interface RemoteSdkAdditionalData {
}
