/*
 * Runs the download and local-versus-remote compare actions against an FTP server over a folder
 * under target/wd3, with that folder's /site mapped to the project. Each test first acts on
 * project files through a context built from a Map, then on nodes selected in the Remote Host
 * tree. It then checks the files on disk, the transfer console, or the diff requests that
 * DiffManager kept.
 */
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.diff.DiffManager;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import com.jetbrains.plugins.webDeployment.config.*;
import com.jetbrains.plugins.webDeployment.ui.FileTransferToolWindow;
import org.junit.Test;

import javax.swing.JTree;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static com.jetbrains.plugins.webDeployment.TestServers.*;
import static org.junit.Assert.*;

public class DownloadTest {
  /**
   * JUnit builds a new instance for each test, so each test opens this project again; the tests
   * use different server folders but share the files under project/.
   */
  private final File myDir = new File("target/wd3").getAbsoluteFile();
  private final Project myProject = ProjectManager.getInstance().loadAndOpenProject(myDir + "/project");

  /**
   * Paths are relative to myDir, so 'project/...' lands in the project and 'server/...' in the
   * folder the FTP server serves; an existing file is overwritten.
   */
  private VirtualFile write(String path, String text) throws Exception {
    File file = new File(myDir, path);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  private String read(String path) throws Exception {
    return Files.readString(new File(myDir, "project/" + path).toPath());
  }

  /** The Remote Host window on an FTP server over the folder, its /site mapped to the project. */
  private JTree remoteHostMapped(String folder) throws Exception {
    ServerBaseDeployable server = deployable(AccessType.FTP, startFtp(new File(myDir, folder)), PASSWORD);
    PublishConfig.getInstance(myProject).getPathMappings(server.getId()).add(new DeploymentPathMapping("/", "/site", "/"));
    return remoteHost(myProject, server.getServer());
  }

  /**
   * Returns the enabled state that update computed, so a test can assert that an action was
   * unavailable for a context.
   */
  private boolean act(String action, DataContext context) throws Exception {
    AnActionEvent e = new AnActionEvent(context);
    AnAction performed = ActionManager.getInstance().getAction(action);
    performed.update(e);
    if (e.getPresentation().isEnabled()) performed.actionPerformed(e);
    return e.getPresentation().isEnabled();
  }

  @Test
  public void download() throws Exception {
    write("server/site/a.txt", "server a");
    write("server/site/dir/b.txt", "server b");
    // Lies at the server root, outside /site, so no local path maps to it.
    write("server/other.txt", "");
    JTree tree = remoteHostMapped("server");
    DataContext remoteHost = DataManager.getInstance().getDataContext(tree);
    VirtualFile[] local = {write("project/a.txt", "old"), write("project/dir/b.txt", "")};
    // Map::get serves as the DataContext: only the keys project and virtualFileArray give data,
    // and every other key gives null.
    act("WebDeployment.Download", Map.of("project", myProject, "virtualFileArray", local)::get);
    assertEquals("server a", read("a.txt"));
    assertEquals("server b", read("dir/b.txt"));
    Deployable server = WebDeploymentDataKeys.DEPLOYABLE.getData(remoteHost);
    // The array's construction rewrites a.txt to 'kept' first; with a callback that answers false,
    // the download leaves it as it is.
    DownloadAction.download(myProject, server, null, null, new VirtualFile[]{write("project/a.txt", "kept")}, null, (context, file) -> false);
    assertEquals("kept", read("a.txt"));

    // Both files are removed so that the tree-driven download has to recreate them.
    assertTrue(new File(myDir, "project/a.txt").delete() && new File(myDir, "project/dir/b.txt").delete());
    select(tree, "/site/dir", "/site/a.txt", "/other.txt");
    act("WebDeployment.Download", remoteHost);
    assertEquals("server a" + "server b", read("a.txt") + read("dir/b.txt"));
    // The unmapped /other.txt is reported in the transfer console and is not downloaded.
    assertTrue(myProject.getService(FileTransferToolWindow.class).getConsole().getText().contains("/other.txt is outside the mappings"));
    assertFalse(new File(myDir, "project/other.txt").exists());
  }

  @Test
  public void compare() throws Exception {
    write("server2/site/a.txt", "server a");
    write("server2/site/dir/b.txt", "");
    JTree tree = remoteHostMapped("server2");
    DataContext remoteHost = DataManager.getInstance().getDataContext(tree);
    // The live list that DiffManager keeps, so its last element is the newest request.
    var shown = DiffManager.getInstance().getShownRequests();
    assertTrue(act("WebDeployment.CompareLocalVsRemote", Map.of("project", myProject, "virtualFileArray", new VirtualFile[]{write("project/a.txt", "local a")})::get));
    assertEquals(List.of("local a", "server a"), shown.get(shown.size() - 1).getContents());

    // Changing the server file on disk shows that the second comparison reads the remote content
    // again rather than reusing the first.
    Files.writeString(new File(myDir, "server2/site/a.txt").toPath(), "server a2");
    select(tree, "/site/a.txt");
    assertTrue(act("WebDeployment.CompareLocalVsRemote", remoteHost));
    assertEquals(List.of("local a", "server a2"), shown.get(shown.size() - 1).getContents());
    select(tree, "/site/dir");
    // A folder alone, or a folder together with a file, leaves the action disabled.
    assertFalse(act("WebDeployment.CompareLocalVsRemote", remoteHost));
    select(tree, "/site/dir", "/site/a.txt");
    assertFalse(act("WebDeployment.CompareLocalVsRemote", remoteHost));
  }
}
