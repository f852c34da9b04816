// Stands in for the host built-in server's Client: one connected peer; what is sent to it goes to the peer's sink.
package org.jetbrains.io.jsonRpc;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

public class Client {
  private final Consumer<String> myOut;

  public Client(@NotNull Consumer<String> out) {
    myOut = out;
  }

  public void send(@NotNull String message) {
    myOut.accept(message);
  }
}
