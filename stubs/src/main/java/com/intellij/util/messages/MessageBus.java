// Stands in for the host's message bus: a publisher per topic calls every handler of the topic.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.util.EventDispatcher;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageBus {
  private final Map<Topic<?>, EventDispatcher<?>> myDispatchers = new ConcurrentHashMap<>();

  @NotNull
  public <L> L syncPublisher(@NotNull Topic<L> topic) {
    return dispatcher(topic).getMulticaster();
  }

  @NotNull
  public MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    return new MessageBusConnection(this, parentDisposable);
  }

  @SuppressWarnings("unchecked")
  <L> EventDispatcher<L> dispatcher(Topic<L> topic) {
    return (EventDispatcher<L>)myDispatchers.computeIfAbsent(topic, t -> EventDispatcher.create(topic.getListenerClass()));
  }
}
