/*
 * Names the CloudBees client library, whose jar the configuration check looks for under
 * clientLibraries/cloudbees.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;

public class CBConnector {
  public static final ClientLibraryDescription LIBRARY_DESCRIPTION = new ClientLibraryDescription("cloudbees", "cloudbees-api-client.jar");
}
