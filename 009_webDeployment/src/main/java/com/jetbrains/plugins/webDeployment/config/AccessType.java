package com.jetbrains.plugins.webDeployment.config;

import com.intellij.icons.AllIcons;
import com.jetbrains.plugins.webDeployment.WDBundle;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.util.Locale;

/** How files reach a server: over a protocol, to a mounted folder, or nowhere as the project is served in place. */
public enum AccessType {
  FTP("ftp", true), SFTP("sftp", true), FTPS("ftps", true), MOUNT("file", false), LOCAL("file", false);

  private final String myScheme;
  private final boolean myProtocolBased;

  AccessType(String scheme, boolean protocolBased) {
    myScheme = scheme;
    myProtocolBased = protocolBased;
  }

  @NotNull
  public Icon getIcon() {
    return myProtocolBased ? AllIcons.Nodes.WebFolder : AllIcons.Nodes.Folder;
  }

  public boolean isProtocolBased() {
    return myProtocolBased;
  }

  @NotNull
  public String getDefaultRootFolder() {
    return "/";
  }

  @NotNull
  public String getTitle() {
    return WDBundle.message("accessType." + name().toLowerCase(Locale.ENGLISH) + ".title");
  }

  @NotNull
  public String getScheme() {
    return myScheme;
  }
}
