package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.credentialStore.Credentials;
import com.intellij.diff.DiffManager;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import com.jetbrains.plugins.webDeployment.AlwaysAsk;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.connections.*;
import com.jetbrains.plugins.webDeployment.ui.FileTransferToolWindow;
import com.jetbrains.plugins.webDeployment.ui.remotebrowser.ServerTreeNode;
import com.intellij.ui.treeStructure.SimpleNode;
import org.apache.commons.vfs2.FileObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static com.jetbrains.plugins.webDeployment.TestServers.*;
import static org.junit.Assert.*;

public class DownloadTest {
  private final File myDir = new File("target/wd3").getAbsoluteFile();
  private final Project myProject = ProjectManager.getInstance().loadAndOpenProject(myDir + "/project");

  private VirtualFile write(String path, String text) throws Exception {
    File file = new File(myDir, path);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  private String read(String path) throws Exception {
    return Files.readString(new File(myDir, "project/" + path).toPath());
  }

  @Test
  public void download() throws Exception {
    write("server/site/a.txt", "server a");
    write("server/site/dir/b.txt", "server b");
    write("server/other.txt", "");
    ServerBaseDeployable server = deployable(AccessType.FTP, startFtp(new File(myDir, "server")), PASSWORD);
    PublishConfig.getInstance(myProject).getPathMappings(server.getId()).add(new DeploymentPathMapping("/", "/site", "/"));
    VirtualFile[] local = {write("project/a.txt", "old"), write("project/dir/b.txt", "")};
    ActionManager.getInstance().getAction("WebDeployment.Download")
      .actionPerformed(new AnActionEvent(Map.of("project", myProject, "WebDeployment.Deployable", server, "virtualFileArray", local)::get));
    assertEquals("server a", read("a.txt"));
    assertEquals("server b", read("dir/b.txt"));
    DownloadAction.download(myProject, server, null, null, new VirtualFile[]{write("project/a.txt", "kept")}, null, (context, file) -> false);
    assertEquals("kept", read("a.txt"));

    RemoteConnection given = RemoteConnectionManager.getInstance().openConnection(new Owner(), "T", server, FileTransferConfig.Origin.Unchanged, null, null);
    FileObject root = given.getFileSystem().resolveFile(given.getRootName());
    ServerBaseDeployable wrongPassword = server.clone();
    wrongPassword.setCredentials(new Credentials(USER, "wrong"), true, false, false);
    String before = myProject.getService(FileTransferToolWindow.class).getConsole().getText();
    List<String> log = new ArrayList<>();
    DownloadAction.download(myProject, wrongPassword, given, new FileObject[]{root.resolveFile("site/dir"), root.resolveFile("site/dir/b.txt"), root.resolveFile("other.txt")}, null,
                            () -> log.add(myProject.getService(FileTransferToolWindow.class).getConsole().getText().substring(before.length())), AlwaysAsk.INSTANCE);
    assertEquals(log.get(0), 2, log.get(0).split("/site/dir/b.txt ->").length);
    assertTrue(log.get(0), log.get(0).contains("/other.txt is outside the mappings"));
    assertFalse(new File(myDir, "project/other.txt").exists());
  }

  private boolean compare(Deployable server, String key, Object selection) throws Exception {
    AnActionEvent e = new AnActionEvent(Map.of("project", myProject, "WebDeployment.Deployable", server, key, selection)::get);
    AnAction action = ActionManager.getInstance().getAction("WebDeployment.CompareLocalVsRemote");
    action.update(e);
    if (e.getPresentation().isEnabled()) action.actionPerformed(e);
    return e.getPresentation().isEnabled();
  }

  private static ServerTreeNode node(SimpleNode parent, String... path) {
    for (SimpleNode child : parent.getChildren()) {
      if (((ServerTreeNode)child).getFileName().equals(path[0])) return path.length == 1 ? (ServerTreeNode)child : node(child, Arrays.copyOfRange(path, 1, path.length));
    }
    return null;
  }

  @Test
  public void compare() throws Exception {
    write("server2/site/a.txt", "server a");
    write("server2/site/dir/b.txt", "");
    ServerBaseDeployable server = deployable(AccessType.FTP, startFtp(new File(myDir, "server2")), PASSWORD);
    PublishConfig.getInstance(myProject).getPathMappings(server.getId()).add(new DeploymentPathMapping("/", "/site", "/"));
    var shown = DiffManager.getInstance().getShownRequests();
    assertTrue(compare(server, "virtualFileArray", new VirtualFile[]{write("project/a.txt", "local a")}));
    assertEquals(List.of("local a", "server a"), shown.get(shown.size() - 1).getContents());

    RemoteConnection browser = RemoteConnectionManager.getInstance().openConnection(new Owner(), "T", server, FileTransferConfig.Origin.Unchanged, null, null);
    ServerTreeNode root = new ServerTreeNode(browser, server), a = node(root, "site", "a.txt");
    ServerBaseDeployable wrongPassword = server.clone();
    wrongPassword.setCredentials(new Credentials(USER, "wrong"), true, false, false);
    Files.writeString(new File(myDir, "server2/site/a.txt").toPath(), "server a2");
    assertTrue(compare(wrongPassword, "WebDeployment.ServerNodes", new ServerTreeNode[]{a}));
    assertEquals(List.of("local a", "server a2"), shown.get(shown.size() - 1).getContents());
    assertFalse(compare(server, "WebDeployment.ServerNodes", new ServerTreeNode[]{node(root, "site", "dir")}));
    assertFalse(compare(server, "WebDeployment.ServerNodes", new ServerTreeNode[]{a, a}));
  }
}
