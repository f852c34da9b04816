/*
 * Shows a server file or folder as a tree node that lists its children lazily, through the
 * connection's server operation, each time it is asked. A failed listing becomes one message node.
 * Nodes compare by remote path, so a placeholder chain built by createForSelection matches the
 * real nodes of the same paths. Only the root holds the tree builder. A reload runs on a pooled
 * thread, then walks up to the root to queue a tree update from the reloaded node.
 */
package com.jetbrains.plugins.webDeployment.ui.remotebrowser;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.treeStructure.SimpleNode;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig.RemotePath;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnection;

import java.util.List;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A server's file, equal to any node of its path. */
public class ServerTreeNode extends SimpleNode {
  private static final Logger LOG = Logger.getInstance(ServerTreeNode.class);

  private final RemoteConnection myConnection;
  private final RemotePath myPath;
  private final String myFileName;
  /**
   * Null for the placeholder nodes made by createForSelection; those list no children, cannot be
   * refreshed and stop any reload.
   */
  private final FileObject myFileObject;
  private final FileType myFileType;
  /**
   * Set only on the root, through setTreeBuilder.
   */
  private WebServerTreeBuilder myTreeBuilder;

  public ServerTreeNode(@NotNull RemoteConnection connection, @NotNull Deployable deployable) {
    // The root resolves the connection's root name and is typed as a folder without asking the
    // server; its label is the deployable's description of the root.
    this(null, connection, deployable.getRootPath(), deployable.getRootNodePresentableDescription(true),
         connection.getFileSystem().resolveFile(connection.getRootName()), FileType.FOLDER);
  }

  private ServerTreeNode(ServerTreeNode parent, RemoteConnection connection, RemotePath path, String name, FileObject file, FileType type) {
    super(parent);
    myConnection = connection;
    myPath = path;
    myFileName = name;
    myFileObject = file;
    myFileType = type;
  }

  private ServerTreeNode child(String name, FileObject file, FileType type) {
    // The child path is this path, a slash, then the name: parent "/var/www" with "a.txt" gives
    // "/var/www/a.txt", and parent "/" gives "/a.txt".
    return new ServerTreeNode(this, myConnection, new RemotePath(prefix() + name), name, file, type);
  }

  private String prefix() {
    // Avoids a doubled slash when the path already ends in one, as the root "/" does.
    return myPath.path.endsWith("/") ? myPath.path : myPath.path + "/";
  }

  public void setTreeBuilder(@NotNull WebServerTreeBuilder treeBuilder) {
    myTreeBuilder = treeBuilder;
  }

  public boolean isRoot() {
    return getParent() == null;
  }

  public boolean isDirectory() {
    return myFileType == FileType.FOLDER;
  }

  @Nullable
  public FileType getFileType() {
    return myFileType;
  }

  @NotNull
  public String getFileName() {
    return myFileName;
  }

  @NotNull
  public RemotePath getPath() {
    return myPath;
  }

  @Nullable
  public FileObject getFileObject() {
    return myFileObject;
  }

  @Nullable
  public RemoteConnection getOpenRemoteConnection() {
    return myConnection;
  }

  @Override
  public SimpleNode[] getChildren() {
    try {
      // The listing runs as a server operation of the connection, so each expansion asks the
      // server anew.
      return myConnection.executeServerOperation(this::listChildren, null);
    }
    catch (FileSystemException e) {
      // String.valueOf turns a missing exception message into the text "null", since the message
      // node needs a non-null string.
      return new SimpleNode[]{new MessageTreeNode(this, String.valueOf(e.getMessage()))};
    }
  }

  private ServerTreeNode[] listChildren() throws FileSystemException {
    // Files, and nodes without a file object, have no children; that is an empty result, not an
    // error.
    FileObject[] files = myFileObject == null || !isDirectory() ? new FileObject[0] : myFileObject.getChildren();
    ServerTreeNode[] children = new ServerTreeNode[files.length];
    for (int i = 0; i < files.length; i++) {
      // The child's name is the last segment of the file's path: "/var/www/a.txt" gives "a.txt".
      String path = files[i].getName().getPath();
      children[i] = child(path.substring(path.lastIndexOf('/') + 1), files[i], files[i].getType());
    }
    return children;
  }

  /** With its parents up to this node; null for a path elsewhere. */
  @Nullable
  public ServerTreeNode createForSelection(@NotNull RemotePath path) {
    if (!isAncestorOrSelf(path)) return null;
    ServerTreeNode node = this;
    // Walks the path's remaining segments: from "/var" to "/var/www/a" the rest "/www/a" splits
    // into "", "www", "a"; the empty segment is skipped, giving nodes "/var/www" and then
    // "/var/www/a". The deepest node is returned, and it chains back to this one.
    for (String name : path.path.substring(myPath.path.length()).split("/")) {
      if (!name.isEmpty()) node = node.child(name, null, FileType.FOLDER);
    }
    return node;
  }

  private boolean isAncestorOrSelf(RemotePath path) {
    // Matching against the prefix with its trailing slash keeps "/var" from counting as an
    // ancestor of "/varx".
    return path.equals(myPath) || path.path.startsWith(prefix());
  }

  public void invalidate() {
    // Refreshing the file object drops its cached state, so the next listing asks the server.
    if (myFileObject != null) myFileObject.refresh();
  }

  /** Lists the folders on the way to each expanded element and those themselves, anew if asked. */
  public void reloadNecessaryDescendants(boolean reloadThis, boolean reloadDescendants, @NotNull List<Object> expandedElements)
    throws FileSystemException {
    // Only branches holding an expanded element are reloaded, and placeholders without a file
    // object stop the walk.
    if (myFileObject == null || expandedElements.stream().noneMatch(e -> e instanceof ServerTreeNode && isAncestorOrSelf(((ServerTreeNode)e).myPath))) {
      return;
    }
    // Only this node follows reloadThis; below it, both flags take reloadDescendants.
    if (reloadThis) myFileObject.refresh();
    // The children come from a fresh listing and are matched with expanded elements by path, since
    // nodes compare by path.
    for (ServerTreeNode child : listChildren()) {
      child.reloadNecessaryDescendants(reloadDescendants, reloadDescendants, expandedElements);
    }
  }

  public void reloadNecessaryDescendantsAndUpdate(boolean reloadThis, boolean reloadDescendants, @NotNull List<Object> expandedElements,
                                                  @Nullable Runnable onDone) {
    // The reload talks to the server, so it runs off the Swing thread.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        // A failed reload is only logged, and the tree update below is still queued.
        myConnection.executeServerOperation(() -> reloadNecessaryDescendants(reloadThis, reloadDescendants, expandedElements), null);
      }
      catch (FileSystemException e) {
        LOG.warn(e);
      }
      ServerTreeNode root = this;
      while (!root.isRoot()) root = (ServerTreeNode)root.getParent();
      // Before the root has a builder no update is queued and onDone never runs; a missing onDone
      // is replaced by a no-op.
      if (root.myTreeBuilder != null) root.myTreeBuilder.queueUpdateFrom(this, true).doWhenDone(onDone != null ? onDone : () -> {});
    });
  }

  @Override
  public boolean equals(Object o) {
    // Only the path is compared; connection, name, type and file object are ignored, and hashCode
    // follows the same rule.
    return o instanceof ServerTreeNode && myPath.equals(((ServerTreeNode)o).myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return myFileName;
  }
}
