package com.jetbrains.plugins.webDeployment.config;

import org.apache.commons.vfs2.FileName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/** A server that project folders can be mapped to: where a deploy path lands and how its paths read. */
public interface Mappable {
  String getId();

  String getName();

  @NotNull
  Icon getIcon();

  String getUrl();

  @NotNull
  AccessType getAccessType();

  @Nullable
  String getMountedFolder();

  String getFullPath(String deployPath);

  boolean isCaseSensitive();

  @Nullable
  String validateUrl();

  String getPresentablePath(@NotNull WebServerConfig.RemotePath path);

  String getPresentablePath(FileName fileName);

  WebServerConfig.RemotePath getRootPath();
}
