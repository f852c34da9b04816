/*
 * Declares what is needed to open and pool connections to a server: connection options, root URI
 * and connection limit. Deployable builds on it with credentials, access type and paths.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a connection pool needs of a server: its root URI, the options to connect with, and its limit. */
public interface Connectable extends Cloneable {
  /**
   * The options are built for a given owner and title; the disconnect trigger and progress
   * indicator may be null.
   */
  @NotNull
  FileSystemOptions getConnectionOptions(@NotNull ConnectionOwner connectionOwner,
                                         @NotNull String title,
                                         FileTransferConfig.Origin originOption,
                                         @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger,
                                         @Nullable ProgressIndicator pi);

  String getRootUri();

  int getMaxConnections();

  /**
   * Reports whether this connectable derives from the given server configuration.
   */
  boolean isBasedOnServer(WebServerConfig server);

  /**
   * Narrows the clone to this type and promises a non-null result.
   */
  @NotNull
  Connectable clone();
}
