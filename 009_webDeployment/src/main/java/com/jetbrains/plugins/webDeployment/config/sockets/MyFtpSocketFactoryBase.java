/*
 * Produces FTP sockets through a wrapped SocketFactory, optionally swapping the destination for an
 * address returned by DeploymentSocketUtils.getProperAddressIfNeeded. Each of the four connecting
 * createSocket overloads funnels into createPatchedSocketIfNeeded. That method resolves the
 * target, picks either the replacement or the original target, and has createDelegateSocket call
 * the matching delegate overload. Every socket created here, connected or not, is added to an
 * ItemHolder when one exists. The first constructor creates that holder only when a disconnect
 * dispatcher is given, and registers the holder as a listener on that dispatcher.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import org.jetbrains.annotations.Nullable;

class MyFtpSocketFactoryBase extends SocketFactory {
  private static final Logger LOG = Logger.getInstance(MyFtpSocketFactoryBase.class);

  private final SocketFactory myDelegate;
  /**
   * Null when no disconnect dispatcher was supplied, in which case sockets are not tracked and
   * registerSocket does nothing.
   */
  @Nullable private final ItemHolder<Socket> mySockets;

  MyFtpSocketFactoryBase(@Nullable final EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    ItemHolder<Socket> sockets = null;
    if (disconnectTrigger != null) {
      sockets = ItemHolder.createDefaultSocketHolder();
      disconnectTrigger.addListener(sockets);
    }
    // This constructor always delegates to the platform default factory, while the second
    // constructor lets callers supply both the factory and the holder.
    myDelegate = SocketFactory.getDefault();
    mySockets = sockets;
  }

  MyFtpSocketFactoryBase(SocketFactory factory, @Nullable ItemHolder<Socket> sockets) {
    myDelegate = factory;
    mySockets = sockets;
  }

  private void registerSocket(Socket socket) throws IOException {
    if (mySockets != null) {
      mySockets.add(socket);
    }
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return createPatchedSocketIfNeeded(host, null, port, null, null);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHostAddr, int localPort) throws IOException {
    return createPatchedSocketIfNeeded(host, null, port, localHostAddr, localPort);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return createPatchedSocketIfNeeded(null, host, port, null, null);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localHostAddr, int localPort) throws IOException {
    return createPatchedSocketIfNeeded(null, address, port, localHostAddr, localPort);
  }

  private Socket createPatchedSocketIfNeeded(@Nullable String host,
                                             @Nullable InetAddress iNetAddress,
                                             int port,
                                             @Nullable InetAddress localAddress,
                                             @Nullable Integer localPort) throws IOException {
    // A host string is resolved even when no replacement follows, so an unknown host fails here
    // with UnknownHostException before any socket is made.
    InetAddress knownAddress = iNetAddress == null ? InetAddress.getByName(host) : iNetAddress;
    InetAddress properKnownAddress = DeploymentSocketUtils.getProperAddressIfNeeded(knownAddress);
    Socket socket;
    // A non-null result means the target is replaced, and the host string is dropped so the
    // delegate connects to the replacement address; otherwise the caller's host or address passes
    // through unchanged.
    if (properKnownAddress != null) {
      socket = createDelegateSocket(null, properKnownAddress, port, localAddress, localPort, true);
    }
    else {
      socket = createDelegateSocket(host, iNetAddress, port, localAddress, localPort, false);
    }
    // Registration follows a successful delegate call, so if socket creation throws, nothing is
    // added to the holder.
    registerSocket(socket);
    return socket;
  }

  private Socket createDelegateSocket(@Nullable String host,
                                      @Nullable InetAddress address,
                                      int port,
                                      @Nullable InetAddress localAddress,
                                      @Nullable Integer localPort,
                                      boolean patched
                                      ) throws IOException {
    LOG.debug((patched ? "Patched" : "Default") + " ftp socket for " + (address == null ? host : address) + " " + port + (localPort == null ? "" :" " + localAddress + " " +localPort));
    // A null localPort marks the overloads without a local binding; the other overloads box their
    // int localPort, so a local port of 0 still selects the binding overloads.
    if (localPort == null) {
      // A non-null address is used directly; otherwise the host string goes to the delegate, which
      // resolves it itself.
      return address == null ? myDelegate.createSocket(host, port) : myDelegate.createSocket(address, port);
    }
    else {
      return address == null ? myDelegate.createSocket(host, port, localAddress, localPort) :
             myDelegate.createSocket(address, port, localAddress, localPort);
    }
  }

  @Override
  public Socket createSocket() throws IOException {
    // The unconnected socket from the delegate is wrapped in SocketWrapper and registered, with no
    // address replacement because no target is known yet.
    Socket socket = new SocketWrapper(myDelegate.createSocket());
    registerSocket(socket);
    return socket;
  }

  /**
   * All instances compare equal regardless of delegate or holder, and hashCode returns a constant
   * to stay consistent with that.
   */
  public boolean equals (Object obj){
    if (obj instanceof MyFtpSocketFactoryBase) return true;
    return false;
  }

  public int hashCode (){
    return 0;
  }

}
