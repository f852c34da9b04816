/*
 * Links a project folder to a deploy path and a web path on a server, and checks that each is
 * filled in.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

public class DeploymentPathMapping {
  private final String myLocalPath;
  private final String myDeployPath;
  private final String myWebPath;

  public DeploymentPathMapping(String localPath, String deployPath, String webPath) {
    myLocalPath = localPath;
    myDeployPath = deployPath;
    myWebPath = webPath;
  }

  public String getLocalPath() {
    return myLocalPath;
  }

  public String getDeployPath() {
    return myDeployPath;
  }

  /** "/a/b" gives "a/b". */
  @NotNull
  public static String ensureRelative(@NotNull String path) {
    // Every leading slash is removed: "//a" gives "a", "a" stays "a", and "/" gives an empty
    // string.
    return path.replaceFirst("^/+", "");
  }

  public boolean isLocalPathValid() {
    // Null, empty and whitespace-only paths are invalid.
    return !StringUtil.isEmptyOrSpaces(myLocalPath);
  }

  /** Paths on a remote server are '/'-separated. */
  public boolean isDeployPathValid(boolean protocolBased) {
    // A backslash is refused only for protocol-based servers, so "C:\site" passes for a mounted
    // folder or a local server.
    return !StringUtil.isEmptyOrSpaces(myDeployPath) && !(protocolBased && myDeployPath.contains("\\"));
  }

  public boolean isWebPathValid() {
    return !StringUtil.isEmptyOrSpaces(myWebPath);
  }
}
