/*
 * Tests the connection manager against local FTP and SFTP servers that start once for the whole
 * class. The tests cover file systems pooled between equal server settings, a connection cap that
 * makes operations wait their turn, fast failure on a wrong password against slow failure on an
 * unreachable port, closing when the owner is disposed or the configuration changes, a configured
 * root folder, keep-alive and forced disconnect. Every connection is opened for the one shared
 * owner. That owner's disposable is disposed after each test.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.EventDispatcher;
import com.jcraft.jsch.Session;
import com.jetbrains.plugins.webDeployment.WebDeploymentTopics;
import com.jetbrains.plugins.webDeployment.config.*;
import org.apache.commons.vfs2.FileSystemException;
import org.junit.*;

import java.io.File;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;

import static com.jetbrains.plugins.webDeployment.TestServers.*;
import static com.jetbrains.plugins.webDeployment.config.AccessType.*;
import static org.junit.Assert.*;

public class RemoteConnectionManagerTest {
  /**
   * Ports of the servers started in start(), shared by every test in the class.
   */
  private static int ourFtp, ourSftp;
  private final Owner myOwner = new Owner();
  /**
   * Passed to each connection the tests open; keepAliveSftpAndForcedDisconnect fires
   * forceDisconnect through it to drop an SFTP session.
   */
  private final EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> myTrigger =
    EventDispatcher.create(RemoteConnectionManager.ForceDisconnectListener.class);

  @BeforeClass
  public static void start() throws Exception {
    // The FTP server serves the working directory, which holdsPom expects to be the module folder
    // holding pom.xml.
    ourFtp = startFtp(new File("."));
    ourSftp = startSftp();
    behindLicenceCheck();
  }

  @After
  public void dispose() {
    // Disposing the owner releases what the test opened; ftpPoolsLimitsRetriesAndOwner shows the
    // pooled file system becomes null after it.
    Disposer.dispose(myOwner.disposable);
  }

  private RemoteConnection open(Connectable connectable) throws FileSystemException {
    return RemoteConnectionManager.getInstance().openConnection(myOwner, "T", connectable, FileTransferConfig.Origin.Unchanged, myTrigger, null);
  }

  /** Whether the root is the module folder, where both servers log in. */
  private static boolean holdsPom(RemoteConnection c) throws FileSystemException {
    // The lookup runs inside executeServerOperation, so it goes through the connection's limit
    // like any other server call.
    return c.executeServerOperation(() -> c.getFileSystem().resolveFile(c.getRootName()).getChild("pom.xml") != null, null);
  }

  @Test
  public void ftpPoolsLimitsRetriesAndOwner() throws Exception {
    ServerBaseDeployable server = deployable(FTP, ourFtp, PASSWORD);
    set(server.getServer().getFileTransferConfig().getAdvancedOptions(), AdvancedOptionsConfig.class, "myMaxConnections", 1);
    RemoteConnection first = open(server);
    // A second deployable with the same type, port and password gets the identical file system
    // object, which shows connections are pooled by server settings.
    assertSame(first.getFileSystem(), open(deployable(FTP, ourFtp, PASSWORD)).getFileSystem());
    // The latch makes the test thread wait until the pooled task holds the only connection, which
    // it then keeps for half a second.
    CountDownLatch started = new CountDownLatch(1);
    Future<Long> firstEnd = ApplicationManager.getApplication().executeOnPooledThread(() -> first.executeServerOperation(() -> {
      started.countDown();
      LockSupport.parkNanos(500_000_000);
      return System.nanoTime();
    }, null));
    started.await();
    // With the cap at 1, the clone's operation can only run once the first returns, so its
    // timestamp must be later than the one the first returned.
    assertTrue(first.clone().executeServerOperation(System::nanoTime, null) > firstEnd.get());
    long start = System.nanoTime();
    // A wrong password must fail in under 3 seconds, so it is not retried at length.
    assertThrows(FileSystemException.class, () -> open(deployable(FTP, ourFtp, "wrong")));
    assertTrue(System.nanoTime() - start < 3e9);
    assertThrows(FileSystemException.class, () -> open(deployable(FTP, 1, PASSWORD)));
    // Time is still measured from the same start, so the failed attempt on port 1, where nothing
    // listens, must push the total past 12 seconds, showing that unreachable hosts are retried.
    assertTrue(System.nanoTime() - start > 12e9);
    Disposer.dispose(myOwner.disposable);
    assertNull(first.getFileSystem());
  }

  @Test
  public void changedServerClosesFileSystemOnLastRelease() throws Exception {
    ServerBaseDeployable server = deployable(FTP, ourFtp, PASSWORD);
    // The server is loaded into the application's server list so that the configuration-changed
    // event refers to a known server.
    WebServersConfigManagerBaseImpl.State state = new WebServersConfigManagerBaseImpl.State();
    state.servers.add(server.getServer());
    ApplicationManager.getApplication().getService(WebServersConfigManagerBaseImpl.App.class).loadState(state);
    RemoteConnection connection = open(server);
    ApplicationManager.getApplication().getMessageBus().syncPublisher(WebDeploymentTopics.DEPLOYMENT_CONFIG).deploymentConfigChanged();
    // Half a second after the change the file system is still open, because the connection is
    // still held.
    Thread.sleep(500);
    assertNotNull(connection.getFileSystem());
    // Only after both the clone and the original are released is the file system expected to
    // close; await polls for that.
    connection.clone().release();
    connection.release();
    await(() -> connection.getFileSystem() == null);
  }

  @Test
  public void configuredRootReplacesLoginFolder() throws Exception {
    ServerBaseDeployable server = deployable(FTP, ourFtp, PASSWORD);
    // With the root set to /target and Origin.Default, the root resolves to the target folder,
    // where test-classes is a direct child.
    server.getServer().getFileTransferConfig().setRootFolder("/target");
    RemoteConnection c = RemoteConnectionManager.getInstance().openConnection(myOwner, "T", server, FileTransferConfig.Origin.Default, myTrigger, null);
    assertNotNull(c.getFileSystem().resolveFile(c.getRootName()).getChild("test-classes"));
  }

  @Test
  public void keepAliveSftpAndForcedDisconnect() throws Exception {
    // SFTP logs in to the same module folder as FTP.
    assertTrue(holdsPom(open(deployable(SFTP, ourSftp, PASSWORD))));
    ServerBaseDeployable server = deployable(FTP, ourFtp, PASSWORD);
    set(server.getServer().getFileTransferConfig().getAdvancedOptions(), AdvancedOptionsConfig.class, "myKeepAliveTimeout", 300);
    RemoteConnection kept = open(server);
    // The connection must still work after sitting idle for 3 seconds with keep-alive switched on.
    Thread.sleep(3000);
    assertTrue(holdsPom(kept));

    ServerBaseDeployable sftp = deployable(SFTP, ourSftp, PASSWORD);
    set(sftp.getServer().getFileTransferConfig().getAdvancedOptions(), AdvancedOptionsConfig.class, "myKeepAliveTimeout", 1000);
    // The session is built straight from the deployable's connection options, with myTrigger
    // passed, so the forceDisconnect below reaches it.
    Session session = PatchedSftpClientFactory.configConnection("127.0.0.1", ourSftp, USER.toCharArray(), null,
                                                                sftp.getConnectionOptions(myOwner, "T", null, myTrigger, null)).openSession();
    assertEquals("publickey,keyboard-interactive,password", session.getConfig("PreferredAuthentications"));
    assertEquals(1000, session.getServerAliveInterval());
    assertEquals(Integer.MAX_VALUE, session.getServerAliveCountMax());
    myTrigger.getMulticaster().forceDisconnect();
    await(() -> !session.isConnected());
  }
}
