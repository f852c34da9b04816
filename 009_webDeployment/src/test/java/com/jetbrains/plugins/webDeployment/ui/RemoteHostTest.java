/*
 * Tests the login dialog and the remote host tree by driving real Swing dialogs from the test
 * thread. Each check that can open a dialog runs on a pooled thread through ask, because it blocks
 * until the dialog is answered. answer waits until exactly one dialog is showing, fills its fields
 * on the event thread, then presses OK or closes it. The tests check that concurrent callers share
 * one dialog, that cancel or a blank user gives false, that an SFTP message's mute box is stored,
 * and that a refreshed tree lists and selects a new file.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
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
  /**
   * Runs off the test thread, because the check shows a modal dialog and does not return until the
   * dialog is closed.
   */
  private static Future<Boolean> ask(Deployable server) {
    return ApplicationManager.getApplication().executeOnPooledThread(() -> AuthHelper.ensureAuthSpecified(null, server, new JPanel()));
  }

  private static Stream<Window> dialogs() {
    // Only showing JDialogs are counted, so dialogs closed earlier do not confuse the count of
    // one.
    return Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing());
  }

  /**
   * A null user leaves the dialog's own user field as it was; the password is always "pw"; ok
   * false cancels by sending a window-closing event instead of clicking.
   */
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
    // The second caller starts while the first dialog is open; after half a second answer still
    // finds exactly one dialog, and both callers get true from that single answer.
    await(() -> dialogs().count() == 1);
    Future<Boolean> second = ask(server);
    Thread.sleep(500);
    answer(null, true);
    assertTrue(first.get(5, SECONDS) && second.get(5, SECONDS));
    // The dialog's default user plus the typed password become the credentials, kept in memory
    // only, so a third call returns true at once on the test thread.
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
    // A user of a single space with OK still gives false and stores no credentials.
    answer(" ", true);
    assertFalse(blank.get(5, SECONDS) || server.hasCredentials());
  }

  @Test
  public void serverMessagesMutedFromTheirDialog() throws Exception {
    WebServerConfig server = deployable(AccessType.SFTP, 22, null).getServer();
    SftpUserInfo info = new SftpUserInfo(server.getFileTransferConfig(), ConnectionOwnerFactory.createConnectionOwner(new JPanel()), "T", Deployable.create(server), null);
    // Both states of the mute box are tried in turn, and each one must be stored in the server's
    // advanced options once OK is clicked.
    for (boolean tick : new boolean[]{false, true}) {
      Future<?> shown = ApplicationManager.getApplication().executeOnPooledThread(() -> info.showMessage("Welcome"));
      await(() -> dialogs().count() == 1);
      JDialog dialog = (JDialog)dialogs().findFirst().get();
      SwingUtilities.invokeAndWait(() -> {
        find(dialog, JCheckBox.class).setSelected(tick);
        find(dialog, JButton.class).doClick();
      });
      shown.get(5, SECONDS);
      assertEquals(tick, server.getFileTransferConfig().getAdvancedOptions().isMuteSftpMessages());
    }
  }

  @Test
  public void remoteHostWindow() throws Exception {
    File root = new File("target/remote-host");
    new File(root, "zdir").mkdirs();
    new File(root, "b.txt").createNewFile();
    new File(root, "A.txt").createNewFile();
    // c.txt is deleted so that an earlier run cannot leave it in the first listing.
    new File(root, "c.txt").delete();
    JTree tree = remoteHost(ProjectManager.getInstance().getDefaultProject(), deployable(AccessType.FTP, startFtp(root), null).getServer());
    // The expected order puts folders first, then files by name ignoring case, so A.txt comes
    // before b.txt.
    assertEquals("[zdir, A.txt, b.txt]", children(tree));
    new File(root, "c.txt").createNewFile();
    // The tree keeps its builder as a client property, keyed by the builder class.
    WebServerTreeBuilder builder = (WebServerTreeBuilder)tree.getClientProperty(WebServerTreeBuilder.class);
    // The root is refreshed with /c.txt as the node to select, and the test waits until the
    // selection path ends in c.txt.
    builder.refreshSubtree(List.of(new RemotePath("/")), true, false, new RemotePath("/c.txt"));
    await(() -> String.valueOf(tree.getSelectionPath()).endsWith(", c.txt]"));
    assertEquals("[zdir, A.txt, b.txt, c.txt]", children(tree));
    assertEquals("c.txt", builder.findNode(new RemotePath("/c.txt")).getFileName());
  }

  private static String children(JTree tree) {
    // Lists the root's children as their string forms, which are the file names.
    return Collections.list(((javax.swing.tree.TreeNode)tree.getModel().getRoot()).children()).toString();
  }
}
