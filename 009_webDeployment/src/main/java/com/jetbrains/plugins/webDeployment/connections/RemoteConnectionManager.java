/*
 * Application service that keeps one RemoteConnectionPool per distinct root URI and
 * connection-options pair. openConnection creates a pool on the first request for a pair and ties
 * its removal and closing to the disposal of that requesting owner. The constructor subscribes to
 * deployment config changes, sets a default FTP system type property if none is set, and installs
 * or removes the BouncyCastle JCE provider according to a registry flag. Each config change pushes
 * every open project's server configs to all pools. LOCK guards the pool map, while pools are
 * closed and connections created outside it.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.DeploymentConfigChangeListener;
import com.jetbrains.plugins.webDeployment.WebDeploymentTopics;
import com.jetbrains.plugins.webDeployment.config.Connectable;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.config.WebServersConfigManagerImpl;

import java.security.Security;
import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteConnectionManager implements DeploymentConfigChangeListener {
  /**
   * Written into the commons-net default system type property when that property is absent.
   */
  public static final String DEFAULT_IDE_FTP_SYSTEM_TYPE = "UNIX default system type provided by IDE";

  private static final Logger LOG = Logger.getInstance(RemoteConnectionManager.class);

  /**
   * Orders keys by URI, then by options, so the TreeMap treats equal URI and equal options as one
   * pool; the same URI with different options gets a separate pool.
   */
  private static class ConnectionKey implements Comparable<ConnectionKey> {
    private final String myUri;
    private final FileSystemOptions myFileSystemOptions;

    private ConnectionKey(String uri, FileSystemOptions fileSystemOptions) {
      myUri = uri;
      myFileSystemOptions = fileSystemOptions;
    }

    @Override
    public int compareTo(ConnectionKey o) {
      int result = myUri.compareTo(o.myUri);
      if (result == 0) {
        result = myFileSystemOptions.compareTo(o.myFileSystemOptions);
      }
      return result;
    }
  }

  public static interface ForceDisconnectListener extends EventListener {
    void forceDisconnect();
  }

  private final Object LOCK = new Object();

  /**
   * TreeMap is not synchronized, so every read and write of it happens under LOCK.
   */
  private final Map<ConnectionKey, RemoteConnectionPool> myPools = new TreeMap<ConnectionKey, RemoteConnectionPool>();

  public static RemoteConnectionManager getInstance() {
    return ServiceManager.getService(RemoteConnectionManager.class);
  }

  public RemoteConnectionManager() {
    Application app = ApplicationManager.getApplication();

    app.getMessageBus().connect(app).subscribe(WebDeploymentTopics.DEPLOYMENT_CONFIG, this);

    // An existing value, for example one given on the command line, is left unchanged.
    if (System.getProperty("org.apache.commons.net.ftp.systemType.default") == null) {
      System.setProperty("org.apache.commons.net.ftp.systemType.default", DEFAULT_IDE_FTP_SYSTEM_TYPE);
    }

    updateProvider();

    // Runs the same asynchronous refresh a config change would trigger.
    deploymentConfigChanged();
  }

  public RemoteConnection openConnection(@NotNull final ConnectionOwner connectionOwner, @NotNull String title, @NotNull Connectable connectable,
                                         @NotNull final FileTransferConfig.Origin origin, @Nullable EventDispatcher<ForceDisconnectListener> forceDisconnectDispatcher,
                                         @Nullable ProgressIndicator pi) throws FileSystemException {
    final ConnectionKey key = new ConnectionKey(connectable.getRootUri(), connectable.getConnectionOptions(connectionOwner, title, origin,
                                                                                                           forceDisconnectDispatcher, pi));
    RemoteConnectionPool pool;
    synchronized (LOCK) {
      pool = myPools.get(key);
      // Only the first owner for a key registers the disposal hook; later owners with an equal key
      // reuse the pool without registering one.
      if (pool == null) {
        pool = new RemoteConnectionPool(connectable, connectionOwner, title, origin);
        myPools.put(key, pool);

        connectionOwner.registerDisposable(new Disposable() {
          @Override
          public void dispose() {
            // On the dispatch thread, the removal and close are moved to a pooled thread so
            // pool.close does not run there.
            if (ApplicationManager.getApplication().isDispatchThread()) {
              ApplicationManager.getApplication().executeOnPooledThread(() -> doDispose());
            } else {
              doDispose();
            }
          }

          private void doDispose() {
            RemoteConnectionPool pool;
            synchronized (LOCK) {
              // The pool is removed under the lock but closed after releasing it, so other
              // openConnection calls are not held up by the close.
              pool = myPools.remove(key);
            }

            if (pool != null) {
              pool.close();
            }
          }
        });
      }
    }

    // The connection is created outside the lock; a concurrent dispose could already have removed
    // this pool from the map.
    return pool.createConnection(forceDisconnectDispatcher, pi);
  }

  @Override
  public void deploymentConfigChanged() {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      synchronized (LOCK) {
        // Every server is sent to every pool, so n servers and m pools give n × m notifications,
        // all while LOCK is held.
        List<WebServerConfig> newServers = WebServersConfigManagerImpl.getServersFromAllOpenProjects(false);
        for (WebServerConfig newServer : newServers) {
          for (RemoteConnectionPool pool : myPools.values()) {
            pool.notifyServerUpdated(newServer);
          }
        }
      }
    });
  }

  private static void updateProvider() {
    boolean enabled = Registry.get("deployment.BouncyCastleJCE").asBoolean();

    final BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
    // Logging before inserting
    LOG.debug("Extended JCE " + (enabled ? "on" : "off"));

    if (enabled) {
      // When enabled, the provider is inserted by name and position; when disabled, it is removed
      // by name. The registry flag is read only here, at service construction.
      Security.insertProviderAt(bouncyCastleProvider, 0);
    } else {
      Security.removeProvider(bouncyCastleProvider.getName());
    }
  }
}
