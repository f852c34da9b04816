/*
 * Supplies sockets to JSch for SFTP connections, connecting to a replacement address when
 * DeploymentSocketUtils.getProperAddressIfNeeded returns one and to the given host otherwise.
 * Sockets are built directly with new Socket rather than through a delegate factory. Each socket
 * is added to an ItemHolder, which the constructor registers on the disconnect dispatcher if one
 * was passed. Streams come straight from the socket.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.EventDispatcher;
import com.jcraft.jsch.SocketFactory;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.jetbrains.annotations.Nullable;

class MySftpSocketFactory implements SocketFactory {
  private static final Logger LOG = Logger.getInstance(MySftpSocketFactory.class);
  /**
   * Stays null without a dispatcher, in which case created sockets are not tracked.
   */
  private final ItemHolder<Socket> mySockets;
  MySftpSocketFactory(@Nullable final EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    ItemHolder<Socket> sockets = null;
    if (disconnectTrigger != null) {
      sockets = ItemHolder.createDefaultSocketHolder();
      disconnectTrigger.addListener(sockets);
    }
    mySockets = sockets;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    // The host is resolved first, so an unknown host throws UnknownHostException before any
    // connection attempt; on the unpatched path, new Socket resolves the name again.
    InetAddress iNetAddress = InetAddress.getByName(host);
    Socket soc;
    InetAddress properKnownAddress = DeploymentSocketUtils.getProperAddressIfNeeded(iNetAddress);
    if (properKnownAddress != null) {
      LOG.debug("Patched sftp socket for " + properKnownAddress);
      soc = createDefaultSocket(properKnownAddress, port);
    }
    else {
      LOG.debug("Default sftp socket for " + host);
      soc = createDefaultSocket(host, port);
    }
    // Only sockets that connected reach the holder, because new Socket throws when it cannot
    // connect.
    if (mySockets != null) {
      mySockets.add(soc);
    }
    return soc;
  }

  private static Socket createDefaultSocket(String host, int port) throws IOException {
    return new Socket(host, port);
  }

  private static Socket createDefaultSocket(InetAddress address, int port) throws IOException {
    return new Socket(address, port);
  }

  @Override
  public InputStream getInputStream(Socket socket) throws IOException {
    return socket.getInputStream();
  }

  @Override
  public OutputStream getOutputStream(Socket socket) throws IOException {
    return socket.getOutputStream();
  }

  /**
   * Every MySftpSocketFactory equals every other, matched by the constant hashCode.
   */
  public boolean equals(Object obj) {
    if (obj instanceof MySftpSocketFactory) return true;
    return false;
  }

  public int hashCode() {
    return 0;
  }
}
