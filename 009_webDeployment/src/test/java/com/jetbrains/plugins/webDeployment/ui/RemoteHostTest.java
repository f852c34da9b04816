package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindowManager;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig.RemotePath;
import com.jetbrains.plugins.webDeployment.ui.auth.AuthHelper;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.WebServerTreeBuilder;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import static com.jetbrains.plugins.webDeployment.TestServers.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

public class RemoteHostTest {
  private static Future<Boolean> ask(Deployable server) {
    return ApplicationManager.getApplication().executeOnPooledThread(() -> AuthHelper.ensureAuthSpecified(null, server, new JPanel()));
  }

  private static Stream<Window> dialogs() {
    return Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing());
  }

  private static <T> T find(Container container, Class<T> type) {
    for (Component c : container.getComponents()) {
      Object found = type.isInstance(c) ? c : find((Container)c, type);
      if (found != null) return type.cast(found);
    }
    return null;
  }

  private static void answer(String user, boolean ok) throws Exception {
    await(() -> dialogs().count() == 1);
    JDialog dialog = (JDialog)dialogs().findFirst().get();
    SwingUtilities.invokeAndWait(() -> {
      if (user != null) find(dialog, JTextField.class).setText(user);
      find(dialog, JPasswordField.class).setText("pw");
      if (ok) find(dialog, JButton.class).doClick();
      else dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    });
  }

  @Test
  public void oneLoginDialogForConcurrentCallers() throws Exception {
    ServerBaseDeployable server = deployable(AccessType.FTP, 21, null);
    Future<Boolean> first = ask(server);
    await(() -> dialogs().count() == 1);
    Future<Boolean> second = ask(server);
    Thread.sleep(500);
    answer(null, true);
    assertTrue(first.get(5, SECONDS) && second.get(5, SECONDS));
    assertEquals(new Credentials(USER, "pw"), server.getCredentials());
    assertTrue(server.isPassMemoryOnly());
    assertTrue(AuthHelper.ensureAuthSpecified(null, server, new JPanel()));
  }

  @Test
  public void cancelOrBlankUserGivesFalse() throws Exception {
    ServerBaseDeployable server = deployable(AccessType.FTP, 21, null);
    Future<Boolean> cancelled = ask(server);
    answer(null, false);
    assertFalse(cancelled.get(5, SECONDS));
    Future<Boolean> blank = ask(server);
    answer(" ", true);
    assertFalse(blank.get(5, SECONDS) || server.hasCredentials());
  }

  @Test
  public void remoteHostWindow() throws Exception {
    File root = new File("target/remote-host");
    new File(root, "zdir").mkdirs();
    new File(root, "b.txt").createNewFile();
    new File(root, "A.txt").createNewFile();
    new File(root, "c.txt").delete();
    WebServerConfig server = deployable(AccessType.FTP, startFtp(root), null).getServer();
    server.setName("remote");
    behindLicenceCheck().addServer(server);
    Deployable.create(server).setCredentials(new Credentials(USER, PASSWORD), false, true, false);
    Container window = ToolWindowManager.getInstance(ProjectManager.getInstance().getDefaultProject()).getToolWindow("Remote Host").getComponent();
    JTree tree = find(window, JTree.class);
    SwingUtilities.invokeAndWait(() -> find(window, JComboBox.class).setSelectedItem("remote"));
    await(() -> children(tree).equals("[zdir, A.txt, b.txt]"));
    new File(root, "c.txt").createNewFile();
    WebServerTreeBuilder builder = (WebServerTreeBuilder)tree.getClientProperty(WebServerTreeBuilder.class);
    builder.refreshSubtree(List.of(new RemotePath("/")), true, false, new RemotePath("/c.txt"));
    await(() -> String.valueOf(tree.getSelectionPath()).endsWith(", c.txt]"));
    assertEquals("[zdir, A.txt, b.txt, c.txt]", children(tree));
    assertEquals("c.txt", builder.findNode(new RemotePath("/c.txt")).getFileName());
  }

  private static String children(JTree tree) {
    return Collections.list(((javax.swing.tree.TreeNode)tree.getModel().getRoot()).children()).toString();
  }
}
