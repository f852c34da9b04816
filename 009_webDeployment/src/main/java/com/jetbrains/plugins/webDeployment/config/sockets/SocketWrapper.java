/*
 * Extends Socket but forwards connect, the streams, close, connection state, addresses, port and
 * read timeout to the wrapped socket. Only connect changes anything: for an endpoint with a
 * resolved address, it asks DeploymentSocketUtils for a replacement and, if one comes back,
 * connects there on the same port. Socket methods not overridden here run on the wrapper's own
 * base socket, which is never connected, so extending the forwarding means adding overrides.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/** A socket that connects to the replacement address DeploymentSocketUtils gives, if any; the rest goes to the wrapped socket. */
class SocketWrapper extends Socket {
  private final Socket myDelegate;

  SocketWrapper(Socket delegate) {
    myDelegate = delegate;
  }

  @Override
  public void connect(SocketAddress endpoint, int timeout) throws IOException {
    // Unresolved addresses have a null getAddress and pass through unchanged, as do other
    // SocketAddress kinds.
    if (endpoint instanceof InetSocketAddress && ((InetSocketAddress)endpoint).getAddress() != null) {
      InetAddress proper = DeploymentSocketUtils.getProperAddressIfNeeded(((InetSocketAddress)endpoint).getAddress());
      // Only the address is swapped and the port kept, so an endpoint on port 21 is reached at the
      // replacement address on port 21.
      if (proper != null) endpoint = new InetSocketAddress(proper, ((InetSocketAddress)endpoint).getPort());
    }
    myDelegate.connect(endpoint, timeout);
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return myDelegate.getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return myDelegate.getOutputStream();
  }

  @Override
  public synchronized void close() throws IOException {
    myDelegate.close();
  }

  @Override
  public boolean isConnected() {
    return myDelegate.isConnected();
  }

  @Override
  public boolean isClosed() {
    return myDelegate.isClosed();
  }

  @Override
  public InetAddress getInetAddress() {
    return myDelegate.getInetAddress();
  }

  @Override
  public InetAddress getLocalAddress() {
    return myDelegate.getLocalAddress();
  }

  @Override
  public int getPort() {
    return myDelegate.getPort();
  }

  @Override
  public synchronized void setSoTimeout(int timeout) throws SocketException {
    myDelegate.setSoTimeout(timeout);
  }

  @Override
  public synchronized int getSoTimeout() throws SocketException {
    return myDelegate.getSoTimeout();
  }
}
