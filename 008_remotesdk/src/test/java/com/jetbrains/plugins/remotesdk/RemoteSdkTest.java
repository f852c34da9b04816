/*
 * Tests the remote SDK helpers: turning SSH credentials into an SFTP deployment server, rsync in
 * both directions against a local SSH server, the rsync command line and switch, answers to SSH
 * prompts, and the usages provider list. Credentials from SshTestServer.credentials carry user
 * "u", password "p" and passphrase "k".
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.jetbrains.plugins.remotesdk.SshTestServer.credentials;
import static org.junit.Assert.*;

public class RemoteSdkTest {
  @Test
  public void credentialsBecomeSftpDeployable() {
    RemoteSdkCredentialsHolder data = credentials("h", 0, AuthType.PASSWORD);
    // The literal port overrides the 0 passed above, so the server config reads port 2222.
    data.setLiteralPort("2222");
    CredentialsDeployable deployable = new CredentialsDeployable(data);
    FileTransferConfig config = deployable.getServer().getFileTransferConfig();
    assertEquals(AccessType.SFTP, config.getAccessType());
    assertEquals("h:2222", config.getHost() + ":" + config.getPort());
    assertFalse(config.isAnonymous());
    assertEquals(new Credentials("u", "p"), deployable.getCredentials());
    // toString hides both the user name and the password behind asterisks.
    assertTrue(deployable.toString().endsWith("myCredentials=***:***}"));
    // Key-pair auth makes the passphrase "k" the credential's password; the auth agent leaves it
    // null.
    deployable.resetCredentials(credentials("h", 22, AuthType.KEY_PAIR));
    assertEquals(new Credentials("u", "k"), deployable.getCredentials());
    deployable.resetCredentials(credentials("h", 22, AuthType.AUTH_AGENT));
    assertNull(deployable.getCredentials().getPassword());
  }

  @Test
  public void rsyncUploadsAndDownloadsOverSsh() throws Exception {
    // The server accepts u/p and runs rsync as a local process, so the remote folder is a local
    // temp directory.
    RemoteSdkCredentialsHolder server = SshTestServer.start();
    File local = new File(Files.createTempDirectory("rs").toFile(), "dir"), remote = Files.createTempDirectory("remote").toFile();
    local.mkdir();
    Files.writeString(new File(local, "a.txt").toPath(), "A");
    Files.writeString(new File(local, "b.txt").toPath(), "B");
    RSyncUtil.uploadWithRSync(local.getPath(), remote + "/dir", server, new ProgressIndicatorBase());
    assertEquals("A", Files.readString(new File(remote, "dir/a.txt").toPath()));
    File back = new File(local.getParentFile(), "back");
    RSyncUtil.downloadWithRSync(back.getPath(), remote + "/dir", server, new ProgressIndicatorBase());
    assertEquals("B", Files.readString(new File(back, "b.txt").toPath()));

    ProgressIndicatorBase cancelled = new ProgressIndicatorBase();
    cancelled.cancel();
    // An indicator cancelled beforehand makes the upload throw ProcessCanceledException with
    // nothing created. The server holds its host key back for twice CHECK_CANCELLED_TIMEOUT, so
    // the cancellation check comes first.
    assertThrows(ProcessCanceledException.class, () -> RSyncUtil.uploadWithRSync(local.getPath(), remote + "/other", server, cancelled));
    assertFalse(new File(remote, "other").exists());
  }

  @Test
  public void sshPortOptionOnlyOffPort22() throws Exception {
    // Reaches the private command builder by reflection; its result exposes the argument array as
    // the public field second.
    Method command = RSyncUtil.class.getDeclaredMethod("getRSyncCommandAndParameters", String.class, String.class,
                                                       com.intellij.remote.RemoteSdkCredentials.class, boolean.class);
    command.setAccessible(true);
    Object params = command.invoke(null, "l", "/r", credentials("h", 22, AuthType.PASSWORD), false);
    // Port 22 with false gives no -e option and puts the remote path first, so rsync copies from
    // the server into l.
    assertEquals("[-zarv, u@h:/r, l]", Arrays.toString((String[])params.getClass().getField("second").get(params)));
    params = command.invoke(null, "l", "/r", credentials("h", 2222, AuthType.PASSWORD), true);
    // Port 2222 with true makes -e run ssh -p 2222 and puts the local path first, so rsync copies
    // l to the server.
    assertEquals("[-zarv, -e, ssh -p 2222, l, u@h:/r]", Arrays.toString((String[])params.getClass().getField("second").get(params)));
  }

  @Test
  public void rsyncUsedOnlyWithRegistryFlag() {
    // canUseRSync follows the ide.remote.interpreters.use.rsync system property, which is set here
    // both ways.
    System.setProperty("ide.remote.interpreters.use.rsync", "false");
    assertFalse(RSyncUtil.canUseRSync());
    System.setProperty("ide.remote.interpreters.use.rsync", "true");
    assertTrue(RSyncUtil.canUseRSync());
  }

  @Test
  public void remoteRunPromptsAnsweredFromCredentials() {
    RemoteRunUserInfo info = new RemoteRunUserInfo(null, credentials("h", 22, AuthType.PASSWORD), null);
    assertEquals("p", info.getPassword());
    assertEquals("k", info.getPassphrase());
    // Host questions are answered yes. A keyboard-interactive "Password: " prompt gets the
    // password, while a verification-code prompt gets null.
    assertTrue(info.promptYesNo("Continue?"));
    assertArrayEquals(new String[]{"p"}, info.promptKeyboardInteractive("h", "", "", new String[]{"Password: "}, new boolean[]{false}));
    assertNull(info.promptKeyboardInteractive("h", "", "", new String[]{"Verification code: "}, new boolean[]{false}));
  }

  @Test
  public void usagesProvidersListedFromExtensionPoint() {
    // Expects the Provider below to be the first registered instance.
    assertEquals("test", RemoteSdkUsagesProvider.getInstances()[0].getPresentableName());
  }

  /**
   * A provider named "test" that reports no remote SDKs for any project.
   */
  public static class Provider extends RemoteSdkUsagesProvider {
    @Override
    public String getPresentableName() {
      return "test";
    }

    @Override
    public List<RemoteSdkAdditionalData> getRemoteSdks(Project project) {
      return List.of();
    }
  }
}
