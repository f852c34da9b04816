/*
 * Wraps each given SocketFactory in MyFtpSocketFactoryBase, and all of them share one socket
 * holder. When a dispatcher is given, a forced disconnect closes every socket those factories
 * made.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import org.jetbrains.annotations.Nullable;

import java.net.Socket;
import java.util.function.UnaryOperator;

import javax.net.SocketFactory;

/** Its factories patch and record sockets like plain FTP ones. Every instance equals every other. */
class MyFtpsSocketFactoryWrapper implements UnaryOperator<SocketFactory> {
  private final ItemHolder<Socket> mySockets = ItemHolder.createDefaultSocketHolder();

  MyFtpsSocketFactoryWrapper(@Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    // With a null dispatcher, sockets are still recorded but nothing here closes them through the
    // holder.
    if (disconnectTrigger != null) disconnectTrigger.addListener(mySockets);
  }

  @Override
  public SocketFactory apply(SocketFactory factory) {
    return new MyFtpSocketFactoryBase(factory, mySockets);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof MyFtpsSocketFactoryWrapper;
  }

  @Override
  public int hashCode() {
    // A constant hash, consistent with the class-wide equality.
    return 0;
  }
}
