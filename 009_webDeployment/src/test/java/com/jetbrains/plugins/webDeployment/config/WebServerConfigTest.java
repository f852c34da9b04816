/*
 * Checks WebServerConfig through servers built by ServerFixtures: derived names and paths,
 * cloning, use by path mappings, renaming of duplicates, the message each validation fault gives,
 * and how stored credentials reach SftpUserInfo prompts and SettingsDeployable. The SFTP fixture
 * passes both validations, so each later step breaks one setting to reach one message.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.jetbrains.plugins.webDeployment.TestServers;
import com.jetbrains.plugins.webDeployment.ui.config.SettingsDeployable;
import org.junit.Test;

import java.util.List;
import java.util.stream.Stream;

import static com.jetbrains.plugins.webDeployment.WDBundle.message;
import static com.jetbrains.plugins.webDeployment.config.ServerFixtures.server;
import static org.junit.Assert.*;

public class WebServerConfigTest {
  @Test
  public void serverDefinedAndChecked() throws Exception {
    WebServerConfig server = server("Site", AccessType.SFTP);
    assertNull(server.validateFast());
    assertNull(server.validateSlow(5000));
    assertEquals("sftp://h:2222", server.getFileTransferConfig().getDisplayName());
    assertEquals("sftp://h:2222/", server.getRootUri());
    // The root folder /var/www is prefixed to the remote path /a.
    assertEquals("/var/www/a", server.getPresentablePath(new WebServerConfig.RemotePath("/a")));
    assertEquals("a", server.getFullPath("/a"));
    // Changing the clone's host leaves the original at h, so the clone has its own
    // FileTransferConfig.
    server.clone().getFileTransferConfig().setHost("other");
    assertEquals("h", server.getFileTransferConfig().getHost());

    PublishConfig mappings = new PublishConfig(null);
    mappings.getPathMappings(server.getId()).add(new DeploymentPathMapping("/src", "", "/app"));
    assertFalse(server.isUsedInProject(null, mappings, true));
    // The same mapping counts as use only when the last argument is false.
    assertTrue(server.isUsedInProject(null, mappings, false));

    List<WebServerConfig> servers = Stream.of("A", "A", "A (1)").map(name -> server(name, AccessType.FTP)).toList();
    // Renames in place: the second A becomes A (1), which then clashes with the third and pushes
    // it to A (1) (1).
    WebServerConfig.fixDuplicatingNames(servers);
    assertEquals(List.of("A", "A (1)", "A (1) (1)"), servers.stream().map(WebServerConfig::getName).toList());
    server.getFileTransferConfig().setSerializedAccessType("WEBDAV");
    // The server began as SFTP, so setting the serialized value replaced the type instead of being
    // ignored.
    assertEquals(AccessType.FTP, server.getAccessType());
  }

  @Test
  public void eachFaultHasItsOwnMessage() throws Exception {
    WebServerConfig server = server("S", AccessType.SFTP);
    FileTransferConfig config = server.getFileTransferConfig();
    // A blank host counts as empty, and the message names the access type.
    config.setHost(" ");
    assertEquals(message("host.is.empty", "SFTP"), server.validateFast());
    config.setHost("h");
    config.setRootFolder("www");
    assertEquals(message("root.path.invalid"), server.validateSlow(5000));
    server.setUrl("http://");
    config.setAccessType(AccessType.MOUNT);
    // The URL is already bad, yet the missing mounted folder is reported first; once the folder is
    // set, the URL fault shows, while the relative folder is caught only by the slow check.
    assertEquals(message("mounted.folder.is.empty"), server.validateFast());
    config.setMountedFolder("relative/dir");
    assertEquals(message("url.is.empty"), server.validateFast());
    assertEquals(message("mounted.folder.is.not.absolute"), server.validateSlow(5000));
    config.setMountedFolder("/no/such/dir");
    assertEquals(message("mounted.folder.not.found", "/no/such/dir"), server.validateSlow(5000));

    config.setAccessType(AccessType.FTPS);
    config.setPort(990);
    assertEquals(message("ftps.wrong.port.warning.message"), server.getNonBlockingWarnings());
  }

  @Test
  public void sftpPromptsAnsweredFromStoredCredentials() {
    WebServerConfig server = server("S", AccessType.SFTP);
    // Stored through one Deployable and read through another one made from the same server.
    Deployable.create(server).setCredentials(new Credentials("u", "p"), false, true, false);
    TestServers.Owner owner = new TestServers.Owner();
    SftpUserInfo info = new SftpUserInfo(server.getFileTransferConfig(), owner, "Upload", Deployable.create(server), null);
    assertEquals("p", info.getPassword());
    assertEquals("p", info.getPassphrase());
    assertArrayEquals(new String[]{"p"}, info.promptKeyboardInteractive("h", "", "", new String[]{"Password: "}, new boolean[]{false}));
    assertTrue(info.promptYesNo("Trust h?"));
  }

  @Test
  public void settingsWriteThroughAndCredentialsComeFromPasswordSafe() {
    WebServerConfig server = server("S", AccessType.FTP);
    WebDeploymentCredentialHelper.saveCredentials(server, false, new Credentials("u", "p"));
    SettingsDeployable settings = SettingsDeployable.create(server);
    assertEquals(new Credentials("u", "p"), settings.getCredentials());
    settings.setHost("example.org");
    settings.setLiteralPort("21");
    assertEquals("ftp://example.org:21", server.getFileTransferConfig().getDisplayName());
    // toString masks both the user name and the password.
    assertTrue(settings.toString().contains("myCredentials=***:***"));

    settings.eraseCredentialsFromPasswordSafe();
    assertNull(SettingsDeployable.create(server).getCredentials());
  }
}
