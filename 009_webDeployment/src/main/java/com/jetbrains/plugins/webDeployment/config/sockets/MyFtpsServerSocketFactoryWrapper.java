/*
 * Turns any ServerSocketFactory into one that records its sockets. Every factory made by one
 * wrapper shares a single holder, registered with the disconnect dispatcher at construction, so
 * one forced disconnect closes the sockets of all of them.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import org.jetbrains.annotations.NotNull;

import java.net.ServerSocket;
import java.util.function.UnaryOperator;

import javax.net.ServerSocketFactory;

/** Its factories record server sockets. Every instance equals every other. */
class MyFtpsServerSocketFactoryWrapper implements UnaryOperator<ServerSocketFactory> {
  private final ItemHolder<ServerSocket> mySockets = new ItemHolder<>();

  MyFtpsServerSocketFactoryWrapper(@NotNull EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    disconnectTrigger.addListener(mySockets);
  }

  @Override
  public ServerSocketFactory apply(ServerSocketFactory factory) {
    return new MyFtpServerSocketFactoryBase(factory, mySockets);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof MyFtpsServerSocketFactoryWrapper;
  }

  @Override
  public int hashCode() {
    // A constant hash, consistent with the class-wide equality.
    return 0;
  }
}
