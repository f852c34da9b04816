/*
 * Test fixtures for deployment. Local FTP and SFTP servers start on free ports, and deployables
 * are built that point at them with fixed credentials. The Remote Host window is driven as a user
 * would: register a server manager, pick the server in the box, wait for the tree and select rows
 * by path. await polls a condition and then asserts it, and Owner records what a connection asks
 * instead of showing dialogs.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig.RemotePath;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.WebServerTreeBuilder;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import javax.swing.*;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.awt.*;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

public final class TestServers {
  /**
   * The FTP user is named USER; the SFTP server accepts any user name with PASSWORD.
   */
  public static final String USER = "user", PASSWORD = "secret";

  public static int startFtp(File root) throws Exception {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    // Port 0 lets the system pick a free port; it is read back from the listener once the server
    // has started.
    listener.setPort(0);
    // FtpServer's idle timeout is in seconds, so idle sessions are dropped after one second.
    listener.setIdleTimeout(1);
    Listener ftp = listener.createListener();
    factory.addListener("default", ftp);
    BaseUser user = new BaseUser();
    user.setName(USER);
    user.setPassword(PASSWORD);
    // Logins land in the given folder, so FTP paths resolve inside it.
    user.setHomeDirectory(root.getAbsolutePath());
    factory.getUserManager().save(user);
    factory.createServer().start();
    return ftp.getPort();
  }

  /** The machine's files; a login lands in the working folder. */
  public static int startSftp() throws Exception {
    // Tells sshd not to use the BouncyCastle provider, so it works with the JDK's own.
    System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    // The host key is kept in a file under target, so later runs reuse the same key.
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Path.of("target/host.key")));
    // Any user name passes; only the password is checked.
    server.setPasswordAuthenticator((user, password, session) -> PASSWORD.equals(password));
    server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    // The native file system serves the machine's real files over SFTP.
    server.setFileSystemFactory(NativeFileSystemFactory.INSTANCE);
    server.start();
    return server.getPort();
  }

  public static ServerBaseDeployable deployable(AccessType type, int port, String password) {
    // Each call makes a new server id.
    WebServerConfig server = new WebServerConfig(WebServerConfig.getNextId());
    FileTransferConfig config = server.getFileTransferConfig();
    config.setAccessType(type);
    config.setHost("127.0.0.1");
    config.setPort(port);
    // Host keys are recorded under target, next to the server's own key file.
    config.setKnownHostsFile("target/known_hosts");
    ServerBaseDeployable deployable = new ServerDeployableWithTempCredentials(server);
    deployable.setCredentials(new Credentials(USER, password), true, false, false);
    return deployable;
  }

  /**
   * The field is looked up on the given type, so a private field declared in a superclass can be
   * set too.
   */
  public static void set(Object target, Class<?> type, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(target, value);
  }

  /**
   * allocateInstance creates the manager without running any constructor, so only the field set
   * below holds a value; it is then registered for the default project.
   */
  public static WebServersConfigManagerImpl behindLicenceCheck() throws Exception {
    Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    // The manager takes the application-level manager service as its myAppManager.
    WebServersConfigManagerImpl manager = (WebServersConfigManagerImpl)((sun.misc.Unsafe)unsafe.get(null)).allocateInstance(WebServersConfigManagerImpl.class);
    set(manager, WebServersConfigManagerImpl.class, "myAppManager", ServiceManager.getService(WebServersConfigManagerBaseImpl.App.class));
    ((ComponentManagerImpl)ProjectManager.getInstance().getDefaultProject()).registerServiceInstance(WebServersConfigManager.class, manager);
    return manager;
  }

  /**
   * Depth first, in child order, returning the first component of the type, or null when there is
   * none.
   */
  public static <T> T find(Container container, Class<T> type) {
    for (Component c : container.getComponents()) {
      Object found = type.isInstance(c) ? c : find((Container)c, type);
      if (found != null) return type.cast(found);
    }
    return null;
  }

  /** The project's Remote Host window, behind the licence check, showing the server. */
  public static JTree remoteHost(Project project, WebServerConfig server) throws Exception {
    WebServersConfigManagerImpl manager = behindLicenceCheck();
    ((ComponentManagerImpl)project).registerServiceInstance(WebServersConfigManager.class, manager);
    // The box shows server names, so naming the server after its id lets it be picked by a value
    // known to the test.
    server.setName(server.getId());
    manager.addServer(server);
    Deployable.create(server).setCredentials(new Credentials(USER, PASSWORD), false, true, false);
    Container window = ToolWindowManager.getInstance(project).getToolWindow("Remote Host").getComponent();
    JTree tree = find(window, JTree.class);
    // Picking the item fires the factory's listener, which starts connecting.
    SwingUtilities.invokeAndWait(() -> find(window, JComboBox.class).setSelectedItem(server.getName()));
    // Children under the root mean the builder is in place and the first listing has arrived.
    await(() -> ((TreeNode)tree.getModel().getRoot()).getChildCount() > 0);
    return tree;
  }

  /** Selects the paths' rows, each held once the tree has loaded. */
  public static void select(JTree tree, String... paths) throws Exception {
    WebServerTreeBuilder builder = (WebServerTreeBuilder)tree.getClientProperty(WebServerTreeBuilder.class);
    List<TreePath> rows = new ArrayList<>();
    for (String path : paths) {
      // Clearing first keeps the wait below from matching the previous path's selection.
      SwingUtilities.invokeAndWait(tree::clearSelection);
      builder.selectPath(new RemotePath(path));
      // A TreePath prints as "[a, b, c]", so the wait checks the last segment plus "]":
      // "/var/www/a.txt" needs a selection ending in "a.txt]".
      await(() -> builder.getUi().isIdle() && String.valueOf(tree.getSelectionPath()).endsWith(path.replaceAll(".*/", "") + "]"));
      rows.add(tree.getSelectionPath());
    }
    // Each step cleared the selection, so all rows are selected together at the end.
    SwingUtilities.invokeAndWait(() -> tree.setSelectionPaths(rows.toArray(new TreePath[0])));
  }

  public static void await(BooleanSupplier condition) throws InterruptedException {
    // Up to 99 polls 99 ms apart, about 9.8 seconds, before a final check decides the assertion.
    for (int i = 0; i < 99 && !condition.getAsBoolean(); i++) Thread.sleep(99);
    assertTrue(condition.getAsBoolean());
  }

  public static class Owner implements ConnectionOwner {
    public final List<Object> asked = new CopyOnWriteArrayList<>();
    public final Disposable disposable = Disposer.newDisposable();

    public String getHash() {
      return "owner";
    }

    public boolean promptYesNo(String message, String title, ProgressIndicator pi) {
      // add on a list gives true, so every yes/no prompt is answered yes and its message recorded.
      return asked.add(message);
    }

    public void showMessage(String message, String title, Deployable deployable, ProgressIndicator pi, DialogWrapper.DoNotAskOption option) {
      // The option, not the message, is recorded.
      asked.add(option);
    }

    public String promptPassword(String message, String title, ProgressIndicator pi) {
      // No password is ever given.
      return null;
    }

    public void registerDisposable(Disposable child) {
      // Children are disposed when the owner's disposable is.
      Disposer.register(disposable, child);
    }
  }
}
