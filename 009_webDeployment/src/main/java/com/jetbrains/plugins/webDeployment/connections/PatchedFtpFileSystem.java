/*
 * Lends out a single idle FTP connection and takes it back, keeping it in an atomic slot instead
 * of handing it to the superclass. getClient empties the slot and returns its client, or a new one
 * from createWrapper when the slot is empty or its client is disconnected. putClient refills the
 * slot and disconnects the returned client if the slot is already full. With a positive keep-alive
 * timeout, a pooled-thread alarm repeatedly takes the idle client, sends the keep-alive command
 * and puts the client back, and close stops that alarm.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftp.FtpClient;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystem;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftp.JBFtpKeepAliveCommand;

public class PatchedFtpFileSystem extends FtpFileSystem {
  private static final Logger LOG = Logger.getInstance(PatchedFtpFileSystem.class);

  /**
   * Holds at most one idle client; null means it is lent out or absent. Every taker uses
   * getAndSet(null), so the alarm and getClient can never hold the same client at once.
   */
  private final AtomicReference<FtpClient> idleClient = new AtomicReference<>();
  /**
   * Empty disposable that exists only as the alarm's parent, so close can dispose the alarm
   * through Disposer.
   */
  private final Disposable myDisposable = new Disposable() {
    @Override
    public void dispose() {
    }
  };
  private final Alarm myAlarm;

  public PatchedFtpFileSystem(GenericFileName rootName, FtpClient ftpClient, FileSystemOptions fileSystemOptions) {
    // The client is kept in idleClient rather than handed to the super class.
    super(rootName, null, fileSystemOptions);

    myAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, myDisposable);

    idleClient.set(ftpClient);

    Integer keepAliveTimeout = FtpFileSystemConfigBuilder.getInstance().getKeepAliveTimeout(fileSystemOptions);
    final JBFtpKeepAliveCommand keepAliveCommand =
      FtpFileSystemConfigBuilder.getInstance().getKeepAliveCommand(fileSystemOptions);
    // A null or non-positive timeout, e.g. 0, schedules no keep-alive at all.
    if (keepAliveTimeout != null && keepAliveTimeout > 0) {
      myAlarm.addRequest(new Runnable() {
        @Override
        public void run() {
          // Emptying the slot first stops getClient from lending the client while it is being
          // pinged; a null here means the client is in use, so there is nothing to ping and the
          // task only reschedules.
          FtpClient client = idleClient.getAndSet(null);
          if (client == null) {
            renewAlarm();
            return;
          }

          try {
            keepAliveCommand.invoke(client);
          }
          catch (IOException e) {
            LOG.warn("Failed to send keep-alive message.", e);
            // The broken client is dropped, and run() is re-entered at once; that call usually
            // finds the slot empty and reschedules, or pings a client returned in the meantime.
            closeConnection(client);
            run(); //renew
            return;
          }

          // If putClient filled the slot during the ping, that client is displaced and
          // disconnected, so only one stays idle.
          FtpClient oldClient = idleClient.getAndSet(client);
          if (oldClient != null) {
            closeConnection(oldClient);
          }

          renewAlarm();
        }

        private void renewAlarm() {
          // Once close has disposed the alarm, the task stops rescheduling itself.
          if (!myAlarm.isDisposed()) {
            myAlarm.addRequest(this, keepAliveTimeout);
          }
        }
      }, keepAliveTimeout);
    }
  }

  @Override
  protected void doCloseCommunicationLink() {
    // Close the connection
    FtpClient idle = idleClient.getAndSet(null);
    if (idle != null) {
      closeConnection(idle);
    }
  }

  private static void closeConnection(FtpClient client) {
    // Clean up
    try {
      if (client.isConnected()) {
        client.disconnect();
      }
    } catch (final IOException e) {
      LOG.warn("Could not close connection to FTP server.", e);
    }
  }

  @Override
  public FtpClient getClient() throws FileSystemException {
    FtpClient client = idleClient.getAndSet(null);

    if (client == null || !client.isConnected()) {
      // Create a new client
      client = createWrapper();
    }

    return client;
  }

  /**
   * release client
   *
   * @param client The client
   */
  public void putClient(final FtpClient client) {
    // Only an empty slot accepts the client; otherwise one is already idle and this one is
    // disconnected.
    if (!idleClient.compareAndSet(null, client)) {
      closeConnection(client);
    }
  }

  @Override
  public void close() {
    super.close();
    // Cancelling pending requests and disposing the parent ends the keep-alive loop, because
    // renewAlarm checks isDisposed.
    myAlarm.cancelAllRequests();
    Disposer.dispose(myDisposable);
  }
}
