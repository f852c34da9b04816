/*
 * Maps paths between the project and a deployment server through the server's path mappings and
 * plans transfers with them. mapPath finds the first mapping whose side holds the path and swaps
 * its prefix for the other side's. processIncoming and processOutgoing map one file that way, then
 * collect walks the server tree under it. Collect pairs each server file with its local
 * counterpart as a TransferOperation and returns a message for each path left without one.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.config.*;
import org.apache.commons.vfs2.*;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class DeploymentPathUtils {
  /**
   * A list of error messages, one per path that has no counterpart on the other side.
   */
  public static class ErrorsAndExclusions extends ArrayList<String> {
  }

  private DeploymentPathUtils() {
  }

  public static FileObject getLocalFile(String path) throws FileSystemException {
    return PublishUtils.getManager().resolveFile("file:///", new FileSystemOptions()).resolveFile(path);
  }

  /**
   * Maps a project file to its server path, then pairs the server tree under that path with local
   * files.
   */
  public static ErrorsAndExclusions processIncoming(FileObject local, ExecutionContext context, List<TransferOperation> result) throws FileSystemException {
    String remote = mapPath(PublishConfig.getInstance(context.project), context.server, local.getName().getPath(), true);
    return collect(remote == null ? null : context.getRoot().resolveFile(remote), local, local, result);
  }

  public static ErrorsAndExclusions processOutgoing(FileObject remote, List<TransferOperation> result, ExecutionContext context) throws FileSystemException {
    String local = mapPath(PublishConfig.getInstance(context.project), context.server, remote.getName().getPath(), false);
    return collect(remote, local == null ? null : getLocalFile(local), remote, result);
  }

  /** A file outside the mappings is an error. */
  private static ErrorsAndExclusions collect(FileObject remote, FileObject local, FileObject chosen, List<TransferOperation> result) throws FileSystemException {
    ErrorsAndExclusions errors = new ErrorsAndExclusions();
    // The type is null when either side is unmapped, and that becomes an error. A server path that
    // does not exist is neither FILE nor FOLDER, so it is skipped without an error.
    FileType type = remote == null || local == null ? null : remote.getType();
    if (type == null) errors.add(WDBundle.message("path.not.mapped", chosen.getName().getPath()));
    if (type == FileType.FILE) result.add(new TransferOperation(remote, local));
    if (type == FileType.FOLDER) {
      for (FileObject child : remote.getChildren()) {
        errors.addAll(collect(child, local.resolveFile(child.getName().getPath().replaceAll(".*/", "")), child, result));
      }
    }
    return errors;
  }

  public static void refreshRemoteFile(FileObject file, ExecutionContext context) {
    file.refresh();
  }

  /** The server's first mapping that holds the path: a project path if toRemote, else a server path. */
  @Nullable
  public static DeploymentPathMapping findMapping(PublishConfig config, Deployable server, String path, boolean toRemote) {
    // Mappings are tried in the configured order, so with overlapping mappings the first one
    // listed wins.
    for (DeploymentPathMapping mapping : config.getPathMappings(server.getId())) if (mapPath(config, server, mapping, path, toRemote) != null) return mapping;
    return null;
  }

  @Nullable
  public static String mapPath(PublishConfig config, Deployable server, String path, boolean toRemote) {
    DeploymentPathMapping mapping = findMapping(config, server, path, toRemote);
    return mapping == null ? null : mapPath(config, server, mapping, path, toRemote);
  }

  /** A project path to the server path it is deployed to if toRemote, else back; null outside the mapping. */
  @Nullable
  public static String mapPath(PublishConfig config, Deployable server, DeploymentPathMapping mapping, String path, boolean toRemote) {
    String local = config.getLocalPath(mapping);
    String remote = GenericFileName.parse(server.getRootUri()).getChild(server.getFullPath(mapping.getDeployPath())).getPath();
    String from = toRemote ? local : remote;
    // The trailing '/' keeps "/proj" from matching "/project/x". Example: with local "/proj",
    // server "/www" and toRemote, path "/proj/src/a.js" gives relative "src/a.js" and result
    // "/www/src/a.js"; "/proj" itself gives "" and "/www".
    String prefix = from.endsWith("/") ? from : from + "/";
    String relative = path.equals(from) ? "" : path.startsWith(prefix) ? path.substring(prefix.length()) : null;
    return relative == null ? null : join(toRemote ? remote : local, relative);
  }

  /** Joins a folder and a path under it with one '/' between them: ("/www", "/a") gives "/www/a", ("/www", "/") gives "/www". */
  @NotNull
  public static String join(@Nullable String folder, @Nullable String path) {
    String relative = DeploymentPathMapping.ensureRelative(StringUtil.notNullize(path));
    // An empty or null folder returns the relative path as it is; an empty relative path returns
    // the folder unchanged.
    if (StringUtil.isEmpty(folder)) return relative;
    if (relative.isEmpty()) return folder;
    return folder.endsWith("/") ? folder + relative : folder + "/" + relative;
  }

  /** The local path of a file:// name, "/C:/a" standing for "C:\a" on Windows. */
  @NotNull
  public static String getLocalPath(@NotNull FileName fileName) {
    String path = fileName.getPath();
    // Only paths of the form /X:... lose their first character, and only on Windows; separators
    // then follow the running system.
    if (SystemInfo.isWindows && path.matches("/[A-Za-z]:.*")) path = path.substring(1);
    return FileUtil.toSystemDependentName(path);
  }
}
