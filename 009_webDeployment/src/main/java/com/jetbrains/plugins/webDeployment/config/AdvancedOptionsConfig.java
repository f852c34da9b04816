/*
 * Holds the advanced connection settings of a server with their defaults. equals and hashCode
 * compare every field through one list, and clone gives an independent copy that setters on one
 * side can't change on the other.
 */
package com.jetbrains.plugins.webDeployment.config;

import org.apache.commons.vfs2.provider.ftp.JBFtpKeepAliveCommand;
import org.apache.commons.vfs2.provider.ftps.FtpsDataChannelProtectionLevel;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

public class AdvancedOptionsConfig implements Cloneable {
  /**
   * Each setting wraps the matching FTPS data channel protection level of the VFS library,
   * returned by getValue.
   */
  public enum DataChannelProtectionLevel {
    Clear(FtpsDataChannelProtectionLevel.C), Safe(FtpsDataChannelProtectionLevel.S),
    Confidential(FtpsDataChannelProtectionLevel.E), Private(FtpsDataChannelProtectionLevel.P);

    private final FtpsDataChannelProtectionLevel myValue;

    DataChannelProtectionLevel(FtpsDataChannelProtectionLevel value) {
      myValue = value;
    }

    @NotNull
    public FtpsDataChannelProtectionLevel getValue() {
      return myValue;
    }
  }

  /** Whether the server keeps the modification times of the files it gets. */
  public enum AccurateTimestamps {
    /**
     * Auto is the default.
     */
    Auto, Yes, No
  }

  /**
   * Passive mode and showing hidden files are on by default.
   */
  private boolean myPassiveMode = true;
  private boolean myShowHiddenFiles = true;
  private boolean myCompatibilityMode;
  /**
   * Null until set, like the other settings without an initializer.
   */
  private String myControlEncoding;
  private boolean myForceListCommand;
  private int myKeepAliveTimeout;
  private JBFtpKeepAliveCommand myKeepAliveFtpCommand = JBFtpKeepAliveCommand.NOOP;
  /**
   * Defaults to 5 connections.
   */
  private int myMaxConnections = 5;
  private boolean myMuteSftpMessages;
  /**
   * Defaults to Clear.
   */
  private DataChannelProtectionLevel myDataChannelProtectionLevel = DataChannelProtectionLevel.Clear;
  private AccurateTimestamps myAccurateTimestamps = AccurateTimestamps.Auto;

  public boolean isPassiveMode() {
    return myPassiveMode;
  }

  public boolean isShowHiddenFiles() {
    return myShowHiddenFiles;
  }

  public boolean isCompatibilityMode() {
    return myCompatibilityMode;
  }

  public String getControlEncoding() {
    return myControlEncoding;
  }

  public boolean isForceListCommand() {
    return myForceListCommand;
  }

  /** In milliseconds; 0 sends no keep-alive. */
  public int getKeepAliveTimeout() {
    return myKeepAliveTimeout;
  }

  public JBFtpKeepAliveCommand getKeepAliveFtpCommand() {
    return myKeepAliveFtpCommand;
  }

  public int getMaxConnections() {
    return myMaxConnections;
  }

  public boolean isMuteSftpMessages() {
    return myMuteSftpMessages;
  }

  public void setMuteSftpMessages(boolean muteSftpMessages) {
    myMuteSftpMessages = muteSftpMessages;
  }

  public DataChannelProtectionLevel getDataChannelProtectionLevel() {
    return myDataChannelProtectionLevel;
  }

  public void setDataChannelProtectionLevel(DataChannelProtectionLevel dataChannelProtectionLevel) {
    myDataChannelProtectionLevel = dataChannelProtectionLevel;
  }

  public AccurateTimestamps getAccurateTimestamps() {
    return myAccurateTimestamps;
  }

  @Override
  public AdvancedOptionsConfig clone() {
    try {
      // Object.clone copies every field; the copy shares the String and the keep-alive command
      // object.
      return (AdvancedOptionsConfig)super.clone();
    }
    catch (CloneNotSupportedException e) {
      // Cannot happen while the class implements Cloneable, so the checked exception is rewrapped
      // unchecked.
      throw new IllegalStateException(e);
    }
  }

  private List<Object> values() {
    // equals and hashCode both depend on this list, so a new field left out of it is ignored when
    // configs are compared.
    return Arrays.asList(myPassiveMode, myShowHiddenFiles, myCompatibilityMode, myControlEncoding, myForceListCommand, myKeepAliveTimeout,
                         myKeepAliveFtpCommand, myMaxConnections, myMuteSftpMessages, myDataChannelProtectionLevel, myAccurateTimestamps);
  }

  @Override
  public boolean equals(Object o) {
    // Compares the field lists element by element, so two configs with all defaults are equal and
    // share one hash code.
    return o instanceof AdvancedOptionsConfig && values().equals(((AdvancedOptionsConfig)o).values());
  }

  @Override
  public int hashCode() {
    return values().hashCode();
  }
}
