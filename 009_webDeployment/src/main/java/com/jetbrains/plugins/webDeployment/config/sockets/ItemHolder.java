/*
 * Tracks closeables such as sockets in a weak set, so an item no longer referenced elsewhere can
 * be collected without an explicit removal. forceDisconnect closes every item still held and
 * empties the set. Both methods lock the holder, so adding never interleaves with closing.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Holds what a factory made without keeping it alive; a forced disconnect closes all of it. */
class ItemHolder<T extends Closeable> implements RemoteConnectionManager.ForceDisconnectListener {
  private static final Logger LOG = Logger.getInstance(ItemHolder.class);

  private final Set<T> myItems = Collections.newSetFromMap(new WeakHashMap<>());

  static ItemHolder<Socket> createDefaultSocketHolder() {
    return new ItemHolder<>();
  }

  synchronized void add(T item) {
    myItems.add(item);
  }

  @Override
  public synchronized void forceDisconnect() {
    for (T item : myItems) {
      try {
        // A failing close is logged and the loop goes on, so one bad item leaves none of the
        // others open.
        item.close();
      }
      catch (IOException e) {
        LOG.warn(e);
      }
    }
    myItems.clear();
  }
}
