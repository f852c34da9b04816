package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import org.apache.commons.vfs2.FileName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeploymentPathUtils {
  private DeploymentPathUtils() {
  }

  /** Joins a folder and a path under it with one '/' between them: ("/www", "/a") gives "/www/a", ("/www", "/") gives "/www". */
  @NotNull
  public static String join(@Nullable String folder, @Nullable String path) {
    String relative = DeploymentPathMapping.ensureRelative(StringUtil.notNullize(path));
    if (StringUtil.isEmpty(folder)) return relative;
    if (relative.isEmpty()) return folder;
    return folder.endsWith("/") ? folder + relative : folder + "/" + relative;
  }

  /** The local path of a file:// name, "/C:/a" standing for "C:\a" on Windows. */
  @NotNull
  public static String getLocalPath(@NotNull FileName fileName) {
    String path = fileName.getPath();
    if (SystemInfo.isWindows && path.matches("/[A-Za-z]:.*")) path = path.substring(1);
    return FileUtil.toSystemDependentName(path);
  }
}
