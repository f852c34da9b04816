/*
 * Holds the settings of one deployment server connection: the access type, the root and mounted
 * folders, the FTPS mode, the anonymous flag and the advanced options. Host, port, key files and
 * authentication type are not stored here but forwarded to a credentials holder. XML binding
 * annotations on the getters persist the settings, and an older "protocol" attribute is still read
 * into the access type. Validation has a fast mode with no timeout and no disk access, and a slow
 * mode that checks a mounted folder on disk within a timeout. Equality and hashing cover the
 * connection settings apart from the FTPS mode flag.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.jetbrains.plugins.webDeployment.ui.Util;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.plugins.webDeployment.WDBundle.message;

@Tag("fileTransfer")
public class FileTransferConfig implements Cloneable {

  /**
   * Used only to log a timeout that fast validation does not expect.
   */
  private final static Logger LOG = Logger.getInstance(FileTransferConfig.class);
  @NonNls public static final String FILE_TRANSFER_TAG = "fileTransfer";
  @NonNls public static final String ROOT_FOLDER_ATTRIBUTE = "rootFolder";

  @NonNls  public static final String ANONYMOUS = "anonymous";
  @NonNls public static final String ANONYMOUS_EMAIL = "user@example.com";

  /**
   * Standard ports for the two FTPS modes; getNonBlockingWarnings compares the configured port
   * against the port of the mode that is not selected.
   */
  public static final int FTPS_EXPLICIT_PORT = 21;
  public static final int FTPS_IMPLICIT_PORT = 990;

  /**
   * Backing store for host, port, key files and auth type; clone replaces it with a copy so a
   * cloned config does not share it with the original.
   */
  protected RemoteCredentialsVerifiableHolder myCredentials;

  private AccessType myAccessType;
  private AdvancedOptionsConfig myAdvancedOptions;
  private String myRootFolder;
  private String myMountedFolder;
  private boolean myFtpsExplicit;
  private boolean myAnonymous;

  /**
   * Legacy credential attributes kept only so XML binding can still fill them; nothing in this
   * class reads them.
   */
  @Attribute("username") @Deprecated @Nullable public String _serializedUserName;
  @Attribute("password") @Deprecated @Nullable public String _serializedPassword;
  @Attribute("passphrase") @Deprecated @Nullable public String _serializedPassphrase;


  public FileTransferConfig() {
    this(new RemoteCredentialsVerifiableHolder());
  }

  /**
   * The holder is stored as passed, not copied, so the caller and this config share it.
   */
  public FileTransferConfig(@NotNull RemoteCredentialsVerifiableHolder credentials) {
    myAccessType = AccessType.FTP;
    myAdvancedOptions = new AdvancedOptionsConfig();
    // Depends on the access type being assigned on the line above.
    myRootFolder = myAccessType.getDefaultRootFolder();
    myMountedFolder = null;
    myFtpsExplicit = true;
    myAnonymous = false;
    myCredentials = credentials;
  }

  @Attribute("protocol")
  public String getSerializedProtocol() {
    // Returning null keeps the old "protocol" attribute from being written, while the setter still
    // accepts it when reading and treats it as an access type name.
    return null;
  }

  public void setSerializedProtocol(final String protocol) {
    setSerializedAccessType(protocol);
  }

  @Attribute("accessType")
  public String getSerializedAccessType() {
    return myAccessType.name();
  }

  public void setSerializedAccessType(final String accessType) {
    try {
      // An unknown name such as "XYZ" falls back to FTP rather than failing the whole load.
      myAccessType = AccessType.valueOf(accessType);
    }
    catch (IllegalArgumentException e) {
      myAccessType = AccessType.FTP;
    }
  }

  /**
   * Transient because the type is already persisted as its name through the accessType attribute.
   */
  @Transient
  public AccessType getAccessType() {
    return myAccessType;
  }

  public void setAccessType(final AccessType accessType) {
    this.myAccessType = accessType;
  }

  @Attribute("host")
  public String getHost() {
    return myCredentials.getHost();
  }

  public void setHost(final String host) {
    myCredentials.setHost(host);
  }

  /**
   * Not annotated; the port is persisted as the literal string from getLiteralPort.
   */
  public int getPort() {
    return myCredentials.getPort();
  }

  public void setPort(final int port) {
    myCredentials.setPort(port);
  }

  @Attribute("port")
  public String getLiteralPort() {
    return myCredentials.getLiteralPort();
  }

  public void setLiteralPort(final String port) {
    myCredentials.setLiteralPort(port);
  }

  @Attribute("anonymous")
  public boolean isAnonymous() {
    return myAnonymous;
  }

  public void setAnonymous(final boolean anonymous) {
    this.myAnonymous = anonymous;
  }

  @Attribute("privateKey")
  public String getPrivateKeyFile() {
    return myCredentials.getPrivateKeyFile();
  }

  public void setPrivateKeyFile(String pathToPrivateKeyIdFile) {
    myCredentials.setPrivateKeyFile(pathToPrivateKeyIdFile);
  }

  @Attribute("knownHosts")
  public String getKnownHostsFile() {
    return myCredentials.getKnownHostsFile();
  }

  public void setKnownHostsFile(String pathToKnownHostsFile) {
    myCredentials.setKnownHostsFile(pathToKnownHostsFile);
  }

  /**
   * Excluded from direct serialization; only the deprecated keyPair and authAgent booleans below
   * are exposed as attributes.
   */
  @NotNull
  @Transient
  public AuthType getAuthType() {
    return myCredentials.getAuthType();
  }

  public void setAuthType(@NotNull final AuthType authType) {
    myCredentials.setAuthType(authType);
  }

  /**
   * @see FileTransferConfig#getAuthType()
   */
  @Deprecated
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Attribute("keyPair")
  public boolean isUseKeyPair() {
    return myCredentials.isUseKeyPair();
  }

  /**
   * @see FileTransferConfig#setAuthType(AuthType)
   */
  @Deprecated
  public void setUseKeyPair(boolean useKeyPair) {
    myCredentials.setUseKeyPair(useKeyPair);
  }

  /**
   * @see FileTransferConfig#getAuthType()
   */
  @Deprecated
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Attribute("authAgent")
  public boolean isUseAuthAgent() {
    return myCredentials.isUseAuthAgent();
  }

  /**
   * @see FileTransferConfig#setAuthType(AuthType)
   */
  @Deprecated
  public void setUseAuthAgent(boolean useAuthAgent) {
    myCredentials.setUseAuthAgent(useAuthAgent);
  }

  @Tag("advancedOptions")
  public AdvancedOptionsConfig getAdvancedOptions() {
    return myAdvancedOptions;
  }

  public void setAdvancedOptions(final AdvancedOptionsConfig advancedOptions) {
    this.myAdvancedOptions = advancedOptions;
  }

  @Attribute("rootFolder")
  public String getRootFolder() {
    return myRootFolder;
  }

  public void setRootFolder(final String rootFolder) {
    this.myRootFolder = rootFolder;
  }

  @Attribute("mountedRoot")
  public String getMountedFolder() {
    return myMountedFolder;
  }

  public void setMountedFolder(final String mountedFolder) {
    myMountedFolder = mountedFolder;
  }

  @Attribute("explicitFtps")
  public boolean isFtpsExplicit() {
    return myFtpsExplicit;
  }

  public void setFtpsExplicit(final boolean ftpsExplicit) {
    myFtpsExplicit = ftpsExplicit;
  }

  @Override
  protected FileTransferConfig clone() {
    try {
      // super.clone copies fields shallowly, so the mutable advanced options and credentials are
      // replaced with their own clones; the strings and enum can be shared because they are
      // immutable.
      FileTransferConfig clone = (FileTransferConfig)super.clone();
      clone.setAdvancedOptions(myAdvancedOptions.clone());
      clone.myCredentials = myCredentials.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // Not expected to run, since the class implements Cloneable.
      return null;
    }
  }

  @Nullable
  public String validateSlow(final long timeout, boolean checkRootFolder) throws TimeoutException {
    // The private overload takes the same arguments in the opposite order.
    return validateSlow(checkRootFolder, timeout);
  }

  @Nullable
  public String validateFast() {
    // Fast validation with the root folder check enabled.
    return validateFast(true);
  }

  @Nullable
  public ErrorMessageAndField validateUiFast() {
    return validateUiFast(true);
  }

  @Nullable
  public String validateFast(boolean walkRoots) {
    ErrorMessageAndField error = validateUiFast(walkRoots);
    // Keeps only the message text and drops the field part of the result.
    return error == null ? null : error.getFirst();
  }

  @Nullable
  private ErrorMessageAndField validateUiFast(boolean walkRoots) {
    try {
      // Fast mode passes a timeout of -1 and never touches the disk, so a TimeoutException is
      // logged as an error and treated as no error.
      return validateUi(walkRoots, -1, true);
    } catch (TimeoutException e) {
      LOG.error(e);
      return null;
    }
  }

  private String validateSlow(boolean walkRoots, long timeout) throws TimeoutException {
    final ErrorMessageAndField error = validateUi(walkRoots, timeout, false);
    return error == null ? null : error.getFirst();
  }

  @Nullable
  private ErrorMessageAndField validateUi(boolean walkRoots, final long timeout, final boolean fast) throws TimeoutException {
    // LOCAL access has nothing to check. MOUNT checks only the folder. Every other type checks
    // credentials first, so a credentials error hides any root folder error.
    if (myAccessType == AccessType.LOCAL) {
      return null;
    }
    if (myAccessType == AccessType.MOUNT) {
      final String message = validateMountFolder(timeout, fast);
      return message == null ? null : new ErrorMessageAndField(message, null);
    }

    // The first argument is true only for SFTP.
    final ErrorMessageAndField credentialsResult = myCredentials.verify(myAccessType == AccessType.SFTP,
                                                                        myAccessType.getTitle(),
                                                                        fast,
                                                                        timeout, false);
    if (credentialsResult != null) {
      return credentialsResult;
    }
    if (walkRoots) {
      // The root must be non-blank and start with a slash: "www/site" gives root.path.invalid,
      // while "/var/www" passes.
      if (StringUtil.isEmptyOrSpaces(myRootFolder)) {
        return new ErrorMessageAndField(message("root.path.empty"), null);
      }
      if (!myRootFolder.startsWith("/")) {
        return new ErrorMessageAndField(message("root.path.invalid"), null);
      }
    }
    return null;
  }

  @Nullable
  private String validateMountFolder(final long timeout, final boolean fast) throws TimeoutException {
    String path = myMountedFolder;
    if (StringUtil.isEmpty(path)) {
      return message("mounted.folder.is.empty");
    }

    // A bare drive such as "C:" becomes "C:\", because java.io.File treats "C:" alone as relative
    // on Windows and it would fail the absolute check below.
    if (SystemInfo.isWindows && path.length() == 2 && Character.isLetter(path.charAt(0)) && ':' == path.charAt(1)) {
      path += '\\';
    }

    // UNC paths, such as two backslashes followed by a server name, are rejected on Windows before
    // any disk access.
    if (SystemInfo.isWindows && path.startsWith("\\\\")) {
      return message("unc.path.not.supported", path);
    }

    // A lone backslash is reported as not found without touching the disk.
    if (path.equals("\\")) {
      return message("mounted.folder.not.found", FileUtil.toSystemDependentName(path));
    }

    // Only slow mode reaches the file system; fast mode accepts any path that survived the checks
    // above.
    if (!fast) {
      final String finalPath = path;
      // The disk checks run under Util.runWithTimeout with the caller's timeout, and the method's
      // signature lets a TimeoutException propagate to the caller.
      return Util.runWithTimeout(timeout, () -> {
        File file = new File(finalPath);
        if (!file.isAbsolute()) {
          return message("mounted.folder.is.not.absolute");
        }

        try {
          // Canonicalizing resolves the path on disk before the directory test; if it fails with
          // an IOException, the exception message is put into the returned error.
          if (file.getCanonicalFile().isDirectory()) {
            return null;
          }
          else {
            return message("mounted.folder.not.found", FileUtil.toSystemDependentName(finalPath));
          }
        }
        catch (IOException exception) {
          return message("mounted.folder.invalid", FileUtil.toSystemDependentName(finalPath), exception.getMessage());
        }
      });
    }

    return null;
  }

  @Nullable
  public String getNonBlockingWarnings() {
    //noinspection ConstantConditions
    if (myAccessType == AccessType.FTPS && getPort() == (myFtpsExplicit ? FTPS_IMPLICIT_PORT : FTPS_EXPLICIT_PORT)) {
      return message("ftps.wrong.port.warning.message");
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FileTransferConfig that = (FileTransferConfig)o;
    // Equality is defined entirely by equalsNonAuthData.
    return equalsNonAuthData(that);
  }

  public boolean equalsNonAuthData(final FileTransferConfig that) {
    if (this == that) return true;
    if (that == null || getClass() != that.getClass()) return false;

    // Compares anonymous flag, literal port, auth type, advanced options, host, known hosts file,
    // private key file, access type, root folder and mounted folder. The FTPS mode flag is not
    // compared.
    if (isAnonymous() != that.isAnonymous()) return false;
    if (getLiteralPort() != null ? !getLiteralPort().equals(that.getLiteralPort()) : that.getLiteralPort() != null) return false;
    if (getAuthType() != that.getAuthType()) return false;
    if (myAdvancedOptions != null ? !myAdvancedOptions.equals(that.myAdvancedOptions) : that.myAdvancedOptions != null) return false;
    if (getHost() != null ? !getHost().equals(that.getHost()) : that.getHost() != null) return false;
    if (getKnownHostsFile() != null ? !getKnownHostsFile().equals(that.getKnownHostsFile()) : that.getKnownHostsFile() != null) {
      return false;
    }
    if (getPrivateKeyFile() != null ? !getPrivateKeyFile().equals(that.getPrivateKeyFile()) : that.getPrivateKeyFile() != null) {
      return false;
    }
    if (myAccessType != that.myAccessType) return false;
    if (myRootFolder != null ? !myRootFolder.equals(that.myRootFolder) : that.myRootFolder != null) return false;
    if (myMountedFolder != null ? !myMountedFolder.equals(that.myMountedFolder) : that.myMountedFolder != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equalsNonAuthData, so configs that compare equal also hash equally.
    int result = myAccessType != null ? myAccessType.hashCode() : 0;
    result = 31 * result + (getHost() != null ? getHost().hashCode() : 0);
    result = 31 * result + (getLiteralPort() != null ? getLiteralPort().hashCode() : 0);
    result = 31 * result + (isAnonymous() ? 1 : 0);
    result = 31 * result + (getPrivateKeyFile() != null ? getPrivateKeyFile().hashCode() : 0);
    result = 31 * result + (getKnownHostsFile() != null ? getKnownHostsFile().hashCode() : 0);
    result = 31 * result + getAuthType().hashCode();
    result = 31 * result + (myAdvancedOptions != null ? myAdvancedOptions.hashCode() : 0);
    result = 31 * result + (myRootFolder != null ? myRootFolder.hashCode() : 0);
    result = 31 * result + (myMountedFolder != null ? myMountedFolder.hashCode() : 0);
    return result;
  }

  public String getDisplayName() {
    if (myAccessType.isProtocolBased()) {
      if (StringUtil.isEmpty(getHost())) {
        return message("host.undefined");
      }
      else {
        return MessageFormat.format("{0}://{1}:{2}",
                                    myAccessType.getScheme(),
                                    getHost(),
                                    getLiteralPort());
      }
    }
    else {
      return message("accessType.mount.title");
    }
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public String getRootUri() {
    if (getAccessType().isProtocolBased()) {
      return getAccessType().getScheme() + "://" + getHost() + ":" + getLiteralPort() + "/";
    }
    else {
      // Path must start from '/'
      String scheme = "file://";
      String localPath = FileUtil.toSystemIndependentName(getMountedFolder());
      if (SystemInfo.isWindows && localPath.length() >= 2 && Character.isLetter(localPath.charAt(0)) && ':' == localPath.charAt(1)) {
        scheme += "/" + localPath.substring(0, 2) + "/";
        localPath = localPath.substring(localPath.startsWith("/", 2) ? 3 : 2);
      }
      return scheme + localPath;
    }
  }

  public enum Origin {
    Unchanged, ForceRoot, Default
  }
}
