/*
 * Pools remote connections to one connectable root, sharing a single VFS file system among them
 * and limiting concurrent server operations across all of them with a semaphore. createConnection
 * either clones a pooled connection or resolves the root with retries and growing waits, then
 * stores the resulting file system. Releasing a handle schedules its removal from the pool, and
 * the shared file system is closed only once the pool is empty and notifyServerUpdated has found
 * changed connection options. close releases every handle and forces the file system closed.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.PublishUtils;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.Connectable;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RemoteConnectionPool {

  private static final Logger LOG = Logger.getInstance(RemoteConnection.class);

  /**
   * Counts the first try, so at most four retries follow it. With an indicator the wait before
   * attempt n is 3^n seconds (9, 27, 81, 243); without one it is always 3 seconds.
   */
  private static final int MAX_CONNECTION_ATTEMPTS = 5;
  private static final int INITIAL_WAITING_RECONNECT_TIMEOUT_SECONDS = 3;

  /**
   * Every handle given out and not yet released, guarded by myConnectionsAndFSLock; while it is
   * non-empty the file system is not closed unless forced.
   */
  private final Collection<RemoteConnection> myConnections = new ArrayList<RemoteConnection>();
  /**
   * Guards myConnections and myCloseFSOnNoConnections and serializes the steps that store or clear
   * myFileSystem, though handles read myFileSystem without it.
   */
  private final Object myConnectionsAndFSLock = new Object();

  /**
   * Caps concurrent executeServerOperation calls across all handles of the pool;
   * notifyServerUpdated can change its capacity later.
   */
  private final FlexibleSemaphore mySemaphore;

  private final Connectable myConnectable;
  @NotNull
  private final String myTitle;
  private final FileTransferConfig.Origin myOrigin;
  @NotNull
  private final ConnectionOwner myConnectionOwner;

  /**
   * Set when server options change; the file system is then closed as soon as the pool empties,
   * and opening a new connection clears it.
   */
  private boolean myCloseFSOnNoConnections;
  private final AtomicReference<FileSystem> myFileSystem = new AtomicReference<FileSystem>();

  RemoteConnectionPool(@NotNull final Connectable connectable,
                       @NotNull final ConnectionOwner connectionOwner,
                       @NotNull final String title,
                       final FileTransferConfig.Origin origin) {
    myConnectable = connectable.clone();
    myConnectionOwner = connectionOwner;
    myTitle = title;
    myOrigin = origin;
    mySemaphore = new FlexibleSemaphore(myConnectable.getMaxConnections());

    myCloseFSOnNoConnections = false;
  }

  /**
   * Only servers this pool is based on matter: the semaphore gets the new limit at once, and the
   * connection options from the pool's connectable are compared with options built fresh from the
   * server.
   */
  void notifyServerUpdated(@NotNull final WebServerConfig server) {
    if (!myConnectable.isBasedOnServer(server)) {
      return;
    }
    final int maxConnections = server.getFileTransferConfig().getAdvancedOptions().getMaxConnections();
    mySemaphore.setAvailable(maxConnections);

    synchronized (myConnectionsAndFSLock) {
      // Once the close is pending there is no need to compare again; if the pool is already empty
      // the file system closes right away.
      if (!myCloseFSOnNoConnections) {
        final FileSystemOptions options = myConnectable.getConnectionOptions(myConnectionOwner, myTitle, myOrigin, null, null);
        final Deployable newConnectable = Deployable.create(server);
        final FileSystemOptions newOptions = newConnectable.getConnectionOptions(myConnectionOwner, myTitle, myOrigin, null, null);
        if (!options.equals(newOptions)) {
          myCloseFSOnNoConnections = true;
          closeFileSystemIfEmpty(false);
        }
      }
    }
  }

  /**
   * One handle over the pool's shared file system; myLock makes a release wait for an operation
   * already running on this handle.
   */
  private class RemoteConnectionImpl extends RemoteConnection {

    private final AtomicBoolean myIsReleased = new AtomicBoolean(false);
    private final Object myLock = new Object();

    private RemoteConnectionImpl(final FileName rootName) {
      super(rootName);
    }

    @Override
    public FileSystem getFileSystem() {
      return myFileSystem.get();
    }

    @Override
    public void release() {
      // The flag is set before the pooled task runs, so any operation called after release fails
      // with ProcessCanceledException even before the handle leaves the pool.
      myIsReleased.set(true);
      ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
        public void run() {
          synchronized (myLock) {
            releaseConnection(RemoteConnectionImpl.this);
          }
        }
      });
    }

    /**
     * Refuses released handles, then waits for a permit while the indicator shows a waiting text,
     * restoring the previous text afterwards. The permit is returned in finally even if compute
     * throws; with a limit of 2 and three handles running, the third blocks in take.
     */
    @Override
    public <T> T executeServerOperation(final ThrowableComputable<T, FileSystemException> computable, @Nullable final ProgressIndicator pi)
      throws FileSystemException{
      synchronized (myLock) {
        if (myIsReleased.get()) {
          if (pi != null) {
            pi.cancel();
          }
          throw new ProcessCanceledException();
        }

        final String originalText = pi != null ? pi.getText() : null;
        try {
          if (pi != null) {
            pi.setText(WDBundle.message("waiting.for.free.connection"));
          }
          mySemaphore.take();
        }
        finally {
          if (pi != null) {
            pi.setText(originalText);
          }
        }
        try {
          return computable.compute();
        }
        finally {
          mySemaphore.release();
        }
      }
    }

    @Override
    public RemoteConnection clone() {
      final RemoteConnectionImpl result = new RemoteConnectionImpl(getRootName());

      synchronized (myConnectionsAndFSLock) {
        myConnections.add(result);

        LOG.debug("Added cloned connection to pool of" + myConnectable.getRootUri() + getInDebugHash() + "; " + myConnections.size() + " connections exists");

        // A clone shares the pool's file system, so a pending close of it stays pending.
      }

      return result;
    }
  }

  public RemoteConnection createConnection(@Nullable final EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> forceDisconnectDispatcher,
                                           @Nullable final ProgressIndicator pi) throws FileSystemException {
    // The whole method holds the lock, so only one thread opens a connection at a time; later
    // callers reuse it through clone, which takes the same lock again.
    synchronized (myConnectionsAndFSLock) {
      if (!myConnections.isEmpty()) {
        LOG.debug("Reusing connection to " + myConnectable.getRootUri() + getInDebugHash());

        final RemoteConnection existing = myConnections.iterator().next();
        return existing.clone();
      }

      LOG.debug("Opening connection to " + myConnectable.getRootUri() + getInDebugHash());

      final FileSystemManager manager = PublishUtils.getManager();
      FileObject root = null;
      FileSystemException exception = null;
      int iteration = 0;
      // The first attempt always runs; a later one runs only while fewer than five attempts were
      // made and the last failure had a retryable cause. shouldRetryConnecting never sees null
      // here, since success breaks out.
      while (iteration == 0 || iteration < MAX_CONNECTION_ATTEMPTS && shouldRetryConnecting(exception)) {
        try {
          ++iteration;
          waitBeforeNextAttempt(pi, iteration);
          setProgressSecondText(pi, WDBundle.message("connecting"));
          root = manager.resolveFile(myConnectable.getRootUri(), myConnectable.getConnectionOptions(myConnectionOwner, myTitle, myOrigin,
                                                                                                    forceDisconnectDispatcher, pi));
          // touch the root so that connection problems show up here
          root.getChild(".");
          exception = null;
          break;
        }
        catch (FileSystemException e) {
          LOG.warn("Retrying connecting to " + myConnectable.getRootUri() + getInDebugHash() + ": " + iteration + " iterations", e);
          exception = e;
        }
      }
      setProgressSecondText(pi, null);

      // A non-null root means resolveFile worked but touching it failed, so that file system is
      // closed before the error is rethrown.
      if (exception != null) {
        if (root != null) {
          closeFileSystem(root.getFileSystem());
        }
        throw exception;
      }

      final RemoteConnection connection = new RemoteConnectionImpl(root.getName());

      // The first resolved file system is stored; if a different one is already stored, the new
      // one is closed and an error logged, while the handle keeps using the stored one via
      // getFileSystem.
      if (!myFileSystem.compareAndSet(null, root.getFileSystem())) {
        if (myFileSystem.get() != root.getFileSystem()) {
          closeFileSystem(root.getFileSystem());
          LOG.error(FileSystemDebugComparator.getDivergeDescription(root.getFileSystem(), myFileSystem.get()));
        }
      }

      myConnections.add(connection);

      LOG.debug("Added connection to pool of" + myConnectable.getRootUri() + getInDebugHash() + "; " + myConnections.size() + " connections exists");

      // The new connection uses the current file system, so a close left pending from an earlier
      // options change is dropped.
      myCloseFSOnNoConnections = false;
      return connection;
    }
  }

  /**
   * Attempt 1 does not wait. With an indicator the wait runs second by second, updating the text
   * and checking cancellation each time, so attempt 3 counts down from 27; without one it is a
   * single 3-second sleep.
   */
  private static void waitBeforeNextAttempt(@Nullable final ProgressIndicator pi, int iteration) {
    checkProgressCancelled(pi);
    if (iteration == 1) {
      return;
    }
    int timeout;
    if (pi == null) {
      timeout = INITIAL_WAITING_RECONNECT_TIMEOUT_SECONDS;
    } else {
      timeout = (int) Math.pow(INITIAL_WAITING_RECONNECT_TIMEOUT_SECONDS, iteration);
    }
    setProgressSecondText(pi, WDBundle.message("attempt.0.failed.to.connect.waiting.for.1.to.retry", iteration, getPresentableTime(timeout)));
    if (pi != null) {
        while (timeout > 0) {
          checkProgressCancelled(pi);
          setProgressSecondText(pi, WDBundle.message("attempt.0.failed.to.connect.waiting.for.1.to.retry", iteration,
                                                     getPresentableTime(timeout)));
          sleep(1);
          --timeout;
        }
    } else {
      sleep(timeout);
    }
    checkProgressCancelled(pi);
  }

  /**
   * Whole minutes via integer division above 120 seconds, so 243 shows 4 minutes; 61 to 120
   * seconds show one minute; otherwise seconds.
   */
  private static String getPresentableTime(int timeout) {
    if (timeout > 120) {
      return WDBundle.message("0.minutes", timeout / 60);
    }
    if (timeout > 60) {
      return WDBundle.message("a.minute");
    }
    if (timeout == 1) {
      return WDBundle.message("a.second");
    }
    return  WDBundle.message("0.seconds", timeout);
  }

  /**
   * An interrupt only ends this wait early; the retry goes on.
   */
  private static void sleep(int timeout) {
    try {
      TimeUnit.SECONDS.sleep(timeout);
    }
    catch (InterruptedException e) {
      // OK
    }
  }

  private static void setProgressSecondText(@Nullable final ProgressIndicator pi, @Nls final String text) {
    if (pi != null) {
      pi.setText2(text);
    }
  }

  private static void checkProgressCancelled(@Nullable final ProgressIndicator pi) {
    if (pi != null) {
      pi.checkCanceled();
    }
  }

  /**
   * Looks only at the cause chain, not at the exception itself; any other failure stops the
   * retries at once.
   */
  private static boolean shouldRetryConnecting(final FileSystemException exception) {
    Throwable cause = exception.getCause();
    while (cause != null) {
      if (cause instanceof ConnectException || cause instanceof FTPConnectionClosedException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * A handle already gone from the pool is not an error; the close check runs in either case.
   */
  private void releaseConnection(final RemoteConnection connection) {
    synchronized (myConnectionsAndFSLock) {
      final boolean removed = myConnections.remove(connection);
      if (removed) {
        LOG.debug("Releasing one of the connections to " + myConnectable.getRootUri() + getInDebugHash() + "; connections left " + myConnections.size());
      }
      closeFileSystemIfEmpty(false);
    }
  }

  private static void closeFileSystem(@Nullable final FileSystem fileSystem) {
    if (fileSystem == null) {
      return;
    }
    final FileSystemManager manager = PublishUtils.getManager();
    manager.closeFileSystem(fileSystem);
  }

  /**
   * Forced closing ignores live handles. getAndSet clears the stored file system, so the next
   * createConnection stores a freshly resolved one.
   */
  private void closeFileSystemIfEmpty(final boolean forceClosingOnNonEmpty) {
    synchronized (myConnectionsAndFSLock) {
      if (forceClosingOnNonEmpty || myCloseFSOnNoConnections && myConnections.isEmpty()) {
        if (forceClosingOnNonEmpty) {
          LOG.warn("Forced closing file system of " + myConnectable.getRootUri() + getInDebugHash());
        } else {
          LOG.debug("Empty connection pool for " + myConnectable.getRootUri() + getInDebugHash());
        }
        final FileSystem oldFS = myFileSystem.getAndSet(null);
        closeFileSystem(oldFS);
        LOG.debug("File system of " + myConnectable.getRootUri() + getInDebugHash() + " is closed.");
      }
    }
  }

  @Override
  public String toString() {
    return "Pool for " + myConnectable.getRootUri() + getInDebugHash();
  }

  /**
   * The identity hash tells apart pools for the same root in log messages.
   */
  private String getInDebugHash() {
    return " in @" + Integer.toHexString(hashCode());
  }

  /**
   * Handles are released asynchronously, so the forced close runs before they leave the pool;
   * their later close checks find no file system and do nothing.
   */
  public void close() {
    synchronized (myConnectionsAndFSLock) {
      for (RemoteConnection connection : myConnections) {
        connection.release();
      }
      closeFileSystemIfEmpty(true);
    }
  }
}
