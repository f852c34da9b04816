// Stands in for the host built-in server's MessageServer: takes the messages a client sends.
package org.jetbrains.io.jsonRpc;

import org.jetbrains.annotations.NotNull;

public interface MessageServer {
  void messageReceived(@NotNull Client client, @NotNull String message);
}
