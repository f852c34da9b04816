/*
 * Wraps a ServerSocketFactory so that each server socket it creates is also added to an
 * ItemHolder, and a forced disconnect on that holder closes them. createInstance wraps the JVM
 * default factory with a new holder, wired to the disconnect dispatcher when one is given.
 * MyFtpsServerSocketFactoryWrapper builds instances around other factories, all sharing one
 * holder.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/** Records the server sockets of active FTP data connections. Every instance equals every other. */
class MyFtpServerSocketFactoryBase extends ServerSocketFactory {
  private final ServerSocketFactory myDelegate;
  private final ItemHolder<ServerSocket> mySockets;

  MyFtpServerSocketFactoryBase(@NotNull ServerSocketFactory delegate, @NotNull ItemHolder<ServerSocket> sockets) {
    myDelegate = delegate;
    mySockets = sockets;
  }

  @NotNull
  static MyFtpServerSocketFactoryBase createInstance(@Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    ItemHolder<ServerSocket> sockets = new ItemHolder<>();
    // Without a dispatcher the holder still records sockets, but nothing here triggers their
    // closing.
    if (disconnectTrigger != null) disconnectTrigger.addListener(sockets);
    return new MyFtpServerSocketFactoryBase(ServerSocketFactory.getDefault(), sockets);
  }

  /**
   * Runs only after the delegate returned a socket, so a creation that throws records nothing.
   */
  private ServerSocket register(ServerSocket socket) {
    mySockets.add(socket);
    return socket;
  }

  @Override
  public ServerSocket createServerSocket(int port) throws IOException {
    return register(myDelegate.createServerSocket(port));
  }

  @Override
  public ServerSocket createServerSocket(int port, int backlog) throws IOException {
    return register(myDelegate.createServerSocket(port, backlog));
  }

  @Override
  public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
    return register(myDelegate.createServerSocket(port, backlog, address));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof MyFtpServerSocketFactoryBase;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with equals, which treats all instances as equal.
    return 0;
  }
}
