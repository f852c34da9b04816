// Stands in for the host's message bus connection: its handlers are dropped when its parent is disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public class MessageBusConnection {
  private final MessageBus myBus;
  private final Disposable myParent;

  MessageBusConnection(@NotNull MessageBus bus, @NotNull Disposable parent) {
    myBus = bus;
    myParent = parent;
  }

  public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
    myBus.dispatcher(topic).addListener(handler, myParent);
  }
}
