/*
 * Holds one deployment server's settings and turns them into connection options for Commons VFS:
 * the id, display name, web URL, a project-level flag and a nested FileTransferConfig, saved as a
 * "webServer" XML element through the annotated getters. Most queries and checks hand off to the
 * FileTransferConfig, which supplies the access type, folders and transfer validation, and then
 * add the URL check. getConnectionOptions builds a FileSystemOptions for FTP, SFTP or FTPS and
 * then reflectively checks that every stored value is of a known type, throwing if not. Paths are
 * resolved in two ways: protocol-based access types use paths relative to the remote root, and the
 * others join paths onto the local mounted folder. Static helpers make random UUID ids and rename
 * duplicate server names.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EventDispatcher;
import com.intellij.util.SystemProperties;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.jcraft.jsch.JSch;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.PublishUtils;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig.Origin;
import com.jetbrains.plugins.webDeployment.config.sockets.DeploymentSocketUtils;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;
import com.jetbrains.plugins.webDeployment.transport.AuthAgentIdentityRepositoryFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import javax.swing.Icon;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.DefaultFTPFileEntryParserFactory;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftp.JBFtpKeepAliveCommand;
import org.apache.commons.vfs2.provider.ftps.FtpsDataChannelProtectionLevel;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsMode;
import org.apache.commons.vfs2.provider.sftp.IdentityInfo;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.webdav.WebdavFileSystemConfigBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("webServer")
public class WebServerConfig implements Cloneable, Mappable {
  /**
   * Control socket timeout in milliseconds, 30000 by default, overridable by system property. The
   * FTP data timeout below falls back to this value when its own property is absent.
   */
  private static final int FTP_TIMEOUT = Integer.getInteger("com.jetbrains.plugins.webDeployment.ftp.timeout", 30000);       // 30 sec
  private static final int FTP_DATA_TIMEOUT = Integer.getInteger("com.jetbrains.plugins.webDeployment.ftp.data_timeout", FTP_TIMEOUT);

  private static final int SFTP_TIMEOUT = Integer.getInteger("com.jetbrains.plugins.webDeployment.sftp.timeout", 30000);      // 30 sec

  /**
   * FTPS gets only this data timeout; getConnectionOptions sets no FTPS socket timeout.
   */
  private static final int FTPS_DATA_TIMEOUT = Integer.getInteger("com.jetbrains.plugins.webDeployment.ftps.data_timeout", 30000);  // 30 sec

  private static final Logger LOG = Logger.getInstance(WebServerConfig.class);
  /**
   * Each logger is handed to an FTPFileEntryParserFactory, which logs raw directory listing lines
   * when that logger has debug enabled.
   */
  private static final Logger FTP_LOG = Logger.getInstance("#com.jetbrains.plugins.webDeployment.ftp");
  private static final Logger FTPS_LOG = Logger.getInstance("#com.jetbrains.plugins.webDeployment.ftps");
  /**
   * validateUrl treats this bare scheme, in any letter case, the same as an empty URL.
   */
  public static final String DEFAULT_URL = "http://";
  /**
   * Stays null when the no-arg constructor is used; isBasedOnServer never matches a server whose
   * id is null.
   */
  private String myId;
  private String myName;
  private String myUrl = DEFAULT_URL;
  private boolean isProjectLevel = false;
  @NotNull private FileTransferConfig myFileTransferConfig = new FileTransferConfig();

  public WebServerConfig() {
    this(null);
  }

  public WebServerConfig(String id) {
    setId(id);
  }

  /**
   * A new server starts with Private data channel protection, and it is project-level unless only
   * global servers are allowed.
   */
  public void initializeNewCreatedServer(boolean globalServersOnly) {
    myFileTransferConfig.getAdvancedOptions().setDataChannelProtectionLevel(AdvancedOptionsConfig.DataChannelProtectionLevel.Private);
    setIsProjectLevel(!globalServersOnly);
  }

  @Override
  @Attribute("id")
  public String getId() {
    return myId;
  }

  public void setId(String id) {
    myId = id;
  }

  @Override
  @Attribute("name")
  public String getName() {
    return myName;
  }

  @Override
  @NotNull
  public Icon getIcon() {
    return getAccessType().getIcon();
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  @Attribute("url")
  public String getUrl() {
    return myUrl;
  }

  public void setUrl(String url) {
    myUrl = url;
  }

  @SuppressWarnings("UnusedDeclaration")
  @Transient
  public boolean isProjectLevel() {
    return isProjectLevel;
  }

  public void setIsProjectLevel(boolean isProjectLevel) {
    this.isProjectLevel = isProjectLevel;
  }

  /**
   * With surroundWithTag false, the transfer config's own elements are written directly inside the
   * webServer element.
   */
  @Property(surroundWithTag = false)
  @NotNull
  public FileTransferConfig getFileTransferConfig() {
    return myFileTransferConfig;
  }

  public void setFileTransferConfig(@NotNull FileTransferConfig fileTransferConfig) {
    myFileTransferConfig = fileTransferConfig;
  }

  @Override
  @NotNull
  public WebServerConfig clone() {
    // super.clone copies the fields shallowly, so the transfer config is replaced with its own
    // clone; otherwise both copies would share one mutable FileTransferConfig. The string fields
    // are immutable and can be shared.
    try {
      final WebServerConfig clone = (WebServerConfig)super.clone();
      clone.setFileTransferConfig(myFileTransferConfig.clone());
      return clone;
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @NotNull
  public WebServerConfig cloneWithNewIdAndCredentials() {
    // The fresh UUID is assigned before the credentials are copied from this server to the clone.
    WebServerConfig clone = clone();
    clone.setId(getNextId());
    WebDeploymentCredentialHelper.copyServerCredentials(this, clone);
    return clone;
  }

  public boolean isBasedOnServer(WebServerConfig server) {
    return getId() != null && getId().equals(server.getId());
  }

  public int getMaxConnections() {
    return getFileTransferConfig().getAdvancedOptions().getMaxConnections();
  }

  public AdvancedOptionsConfig.AccurateTimestamps getAccurateTimestamps() {
    return getFileTransferConfig().getAdvancedOptions().getAccurateTimestamps();
  }

  /**
   * May take long
   *
   * Validates server config. Returns error message or null if everything is valid
   */
  @Nullable
  public String validateSlow(long timeout) throws TimeoutException {
    // The transfer settings are checked first, including the root folder, and the URL is checked
    // only if they pass, so at most one message is returned. A TimeoutException from the transfer
    // check propagates.
    String error = myFileTransferConfig.validateSlow(timeout, true);
    if (error != null) return error;
    return validateUrl();
  }

  /**
   * Fast validate server config
   * Returns error message or null if everything is valid
   */
  @Nullable
  public String validateFast() {
    // Same order as validateSlow, with only the fast transfer checks.
    String error = validateFastInternal();
    return error == null ? validateUrl() : error;
  }

  @Nullable
  public String validateFastInternal() {
    return myFileTransferConfig.validateFast();
  }

  /**
   * Unlike validateFast, these overloads skip the URL check and let the caller turn off the root
   * folder check.
   */
  public String validateFastInternal(boolean checkRootFolder) {
    return myFileTransferConfig.validateFast(checkRootFolder);
  }

  public String validateInternalSlow(long timeout, boolean checkRootFolder) throws TimeoutException {
    return myFileTransferConfig.validateSlow(timeout, checkRootFolder);
  }

  /**
   * @param connectionOwner its hash is stored as the creator name in the options
   */
  @NotNull
  public FileSystemOptions getConnectionOptions(@NotNull ConnectionOwner connectionOwner,
                                                @NotNull String title,
                                                Origin originOption,
                                                @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger,
                                                @Nullable ProgressIndicator pi) {
    FileTransferConfig ftc = getFileTransferConfig();
    final FileSystemOptions options = new FileSystemOptions();
    // Access types that are not protocol-based get an empty options object with no creator name
    // set.
    if (!ftc.getAccessType().isProtocolBased()) return options;
    // Set through the WebDAV builder, but the options object is shared, so every protocol branch
    // carries the owner's hash.
    WebdavFileSystemConfigBuilder.getInstance().setCreatorName(options, connectionOwner.getHash());
    try {
      // A blank or whitespace-only encoding becomes null, so the builders receive null instead of
      // an empty string.
      String controlEncoding = StringUtil.nullize(ftc.getAdvancedOptions().getControlEncoding(), true);
      if (ftc.getAccessType() == AccessType.FTP) {
        FtpFileSystemConfigBuilder.getInstance().setSoTimeout(options, FTP_TIMEOUT);
        FtpFileSystemConfigBuilder.getInstance().setDataTimeout(options, FTP_DATA_TIMEOUT);
        FtpFileSystemConfigBuilder.getInstance().setShowHiddenFiles(options, ftc.getAdvancedOptions().isShowHiddenFiles());
        FtpFileSystemConfigBuilder.getInstance().setPassiveMode(options, ftc.getAdvancedOptions().isPassiveMode());
        // Origin.Unchanged makes the login directory the root; Origin.Default overrides the home
        // folder with the configured root folder. Any other Origin sets neither.
        FtpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(options, originOption == Origin.Unchanged);
        if (originOption == Origin.Default) FtpFileSystemConfigBuilder.getInstance().setHomeFolderOverride(options, ftc.getRootFolder());
        // A new factory is created on each call, but all instances compare equal (see its equals),
        // so option sets built on separate calls still compare equal.
        FtpFileSystemConfigBuilder.getInstance().setEntryParserFactory(options, new FTPFileEntryParserFactory(FTP_LOG));
        FtpFileSystemConfigBuilder.getInstance().setCompatibleMode(options, ftc.getAdvancedOptions().isCompatibilityMode());
        FtpFileSystemConfigBuilder.getInstance().setControlEncoding(options, controlEncoding);
        DeploymentSocketUtils.patchFtpSocketsIfNeeded(options, ftc, disconnectTrigger);
        FtpFileSystemConfigBuilder.getInstance().setForceListCommand(options, ftc.getAdvancedOptions().isForceListCommand());
        int keepAliveTimeout = ftc.getAdvancedOptions().getKeepAliveTimeout();
        // Keep-alive is set only for positive values; zero or a negative value leaves the builder
        // default in place.
        if (keepAliveTimeout > 0) {
          FtpFileSystemConfigBuilder.getInstance().setKeepAliveTimeout(options, keepAliveTimeout);
        }
        FtpFileSystemConfigBuilder.getInstance().setKeepAliveCommand(options, ftc.getAdvancedOptions().getKeepAliveFtpCommand());
      }
      else if (ftc.getAccessType() == AccessType.SFTP) {
        SftpFileSystemConfigBuilder.getInstance().setTimeout(options, SFTP_TIMEOUT);
        // The global SFTP advanced options are applied on top of this server's options for every
        // SFTP connection.
        WebServersConfigManager.getInstance(null).getSftpAdvancedOptions().applyTo(options);
        // An explicit known-hosts file is used as given. Otherwise the default ~/.ssh/known_hosts
        // is created empty if missing, and any failure is only logged.
        if (ftc.getKnownHostsFile() != null) {
          SftpFileSystemConfigBuilder.getInstance().setKnownHosts(options, new File(ftc.getKnownHostsFile()));
        }
        else {
          // make sure the default known_hosts file exists
          ensureExists(new File(SystemProperties.getUserHome(), ".ssh/known_hosts"));
        }
        SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(options, originOption == Origin.Unchanged);
        if (originOption == Origin.Default) SftpFileSystemConfigBuilder.getInstance().setHomeFolderOverride(options, ftc.getRootFolder());
        if (LoggingSftpChannel.isEnabled()) SftpFileSystemConfigBuilder.getInstance().setSftpChannelDecorator(options, LoggingSftpChannel.class);
        SftpFileSystemConfigBuilder.getInstance().setControlEncoding(options, controlEncoding);
        DeploymentSocketUtils.patchSftpSockets(options, ftc, disconnectTrigger);
        if (SystemInfo.isJavaVersionAtLeast("1.7")) {
          // Authentication methods are tried in this order: public key, then keyboard-interactive,
          // then password.
          SftpFileSystemConfigBuilder.getInstance().setPreferredAuthentications(options, "publickey,keyboard-interactive,password");
        }
        int keepAliveTimeout = ftc.getAdvancedOptions().getKeepAliveTimeout();
        if (keepAliveTimeout > 0) {
          SftpFileSystemConfigBuilder.getInstance().setKeepAliveTimeout(options, keepAliveTimeout);
          // Integer.MAX_VALUE for the count means unanswered keep-alives never close the session
          // by count.
          SftpFileSystemConfigBuilder.getInstance().setKeepAliveMaxCount(options, Integer.MAX_VALUE);
        }
        // JSch.setConfig changes static, process-wide configuration, so this single-attempt limit
        // applies to every JSch session, not only this server's.
        JSch.setConfig("MaxAuthTries", "1");
      }
      else if (ftc.getAccessType() == AccessType.FTPS) {
        FtpsFileSystemConfigBuilder.getInstance().setDataTimeout(options, FTPS_DATA_TIMEOUT);
        FtpsFileSystemConfigBuilder.getInstance().setShowHiddenFiles(options, ftc.getAdvancedOptions().isShowHiddenFiles());
        FtpsFileSystemConfigBuilder.getInstance().setPassiveMode(options, ftc.getAdvancedOptions().isPassiveMode());
        FtpsFileSystemConfigBuilder.getInstance().setUserDirIsRoot(options, originOption == Origin.Unchanged);
        if (originOption == Origin.Default) FtpsFileSystemConfigBuilder.getInstance().setHomeFolderOverride(options, ftc.getRootFolder());
        // The explicit flag picks between FTPS negotiated on a plain connection (EXPLICIT) and TLS
        // from the start (IMPLICIT).
        FtpsFileSystemConfigBuilder.getInstance().setFtpsMode(options, ftc.isFtpsExplicit() ? FtpsMode.EXPLICIT : FtpsMode.IMPLICIT);
        FtpsFileSystemConfigBuilder.getInstance().setEntryParserFactory(options, new FTPFileEntryParserFactory(FTPS_LOG));
        FtpsFileSystemConfigBuilder.getInstance().setControlEncoding(options, controlEncoding);
        AdvancedOptionsConfig.DataChannelProtectionLevel dataChannelProtectionLevel = ftc.getAdvancedOptions().getDataChannelProtectionLevel();
        // The plugin's enum value is mapped with getValue to the value the FTPS builder stores.
        FtpsFileSystemConfigBuilder.getInstance().setDataChannelProtectionLevel(options, dataChannelProtectionLevel.getValue());
        DeploymentSocketUtils.patchFtpsSocketsIfNeeded(options, ftc, disconnectTrigger);
        FtpFileSystemConfigBuilder.getInstance().setForceListCommand(options, ftc.getAdvancedOptions().isForceListCommand());
        int keepAliveTimeout = ftc.getAdvancedOptions().getKeepAliveTimeout();
        if (keepAliveTimeout > 0) {
          FtpFileSystemConfigBuilder.getInstance().setKeepAliveTimeout(options, keepAliveTimeout);
        }
        FtpFileSystemConfigBuilder.getInstance().setKeepAliveCommand(options, ftc.getAdvancedOptions().getKeepAliveFtpCommand());
      }
      else {
        // Reached for a protocol-based access type that is not FTP, SFTP or FTPS.
        throw new IllegalStateException("Unknown access type " + ftc.getAccessType());
      }
    }
    catch (FileSystemException e) {
      // A builder failure is logged and not rethrown, so the caller receives options that may be
      // only partly filled.
      LOG.error(e);
    }
    // Runs on every returned set of options and throws IllegalStateException if any stored value
    // has a type not listed below.
    checkProperEqualsAndHash(options);
    return options;
  }

  public String getRootUri() {
    return getFileTransferConfig().getRootUri();
  }

  /**
   * Reads FileSystemOptions' private "options" map by reflection and checks each value in it. If
   * the field is renamed or hidden, the reflection error is rethrown unchecked.
   */
  static void checkProperEqualsAndHash(FileSystemOptions options) {
    try {
      Field field = FileSystemOptions.class.getDeclaredField("options");
      field.setAccessible(true);
      @SuppressWarnings("unchecked")
      Map<Class<?>, Object> map = (Map<Class<?>, Object>)field.get(options);
      for (Object value : map.values()) {
        checkProperEqualsAndHash(value);
      }
    }
    catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Null is accepted. The fixed list holds value types and plugin classes listed as comparing
   * properly. Anything else must pass DeploymentSocketUtils, or the exception names the offending
   * class.
   */
  private static void checkProperEqualsAndHash(Object value) {
    if (value == null) return;
    // commons.vfs and our classes known to work well
    if (value instanceof Number || value instanceof String || value instanceof Boolean
        || value instanceof StaticUserAuthenticator
        || value instanceof SftpUserInfo
        || value instanceof FTPFileEntryParserFactory
        || value instanceof Class
        || value instanceof File
        || value instanceof IdentityInfo || value instanceof IdentityInfo[]
        || value instanceof FtpsMode
        || value instanceof FtpsDataChannelProtectionLevel
        || value instanceof JBFtpKeepAliveCommand
        || value instanceof AuthAgentIdentityRepositoryFactory) {
      return;
    }
    if (DeploymentSocketUtils.hasProperEqualsAndHash(value)) return;
    throw new IllegalStateException("Unexpected value " + value.getClass());
  }

  /**
   * Creates the missing parent folders and then an empty file. Each failure, including an
   * IOException, is logged as a warning and never thrown, so connecting still goes on.
   */
  private static void ensureExists(File file) {
    try {
      if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
        LOG.warn("failed to create folder " + file.getParent());
      }
      if (!file.isFile() && !file.createNewFile()) {
        LOG.warn("failed to create file " + file.getPath());
      }
    }
    catch (IOException e) {
      LOG.warn(e);
    }
  }

  @Override
  @NotNull
  public AccessType getAccessType() {
    AccessType accessType = getFileTransferConfig().getAccessType();
    // Checked only when assertions are enabled; without them a null access type is returned
    // despite @NotNull.
    assert accessType != null;
    return accessType;
  }

  @Override
  @Nullable
  public String getMountedFolder() {
    return getFileTransferConfig().getMountedFolder();
  }

  @Override
  public String getFullPath(String deployPath) {
    // A protocol-based server gets the deploy path made relative to the remote root; any other
    // server joins it onto the mounted local folder.
    if (getAccessType().isProtocolBased()) {
      return DeploymentPathMapping.ensureRelative(deployPath);
    }
    return DeploymentPathUtils.join(getFileTransferConfig().getMountedFolder(), deployPath);
  }

  @Override
  public boolean isCaseSensitive() {
    // Remote paths are always case-sensitive here; mounted folders follow the local file system's
    // case rule.
    if (getFileTransferConfig().getAccessType().isProtocolBased()) return true;
    return SystemInfo.isFileSystemCaseSensitive;
  }

  public boolean needsTransfer() {
    return PublishUtils.needsTransfer(getFileTransferConfig().getAccessType());
  }

  @Override
  @Nullable
  public String validateUrl() {
    if (StringUtil.isEmptyOrSpaces(myUrl) || DEFAULT_URL.equalsIgnoreCase(myUrl)) {
      return WDBundle.message("url.is.empty");
    }

    final String url = myUrl.toLowerCase(Locale.ENGLISH);
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      return WDBundle.message("url.is.invalid");
    }
    return null;
  }

  @Nullable
  public String getNonBlockingWarnings() {
    return getFileTransferConfig().getNonBlockingWarnings();
  }

  @Override
  public boolean equals(Object o) {
    // Compares the same five fields that hashCode uses, so equal configs always hash alike.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final WebServerConfig that = (WebServerConfig)o;

    if (myId != null ? !myId.equals(that.myId) : that.myId != null) return false;
    if (!myFileTransferConfig.equals(that.myFileTransferConfig)) return false;
    if (myName != null ? !myName.equals(that.myName) : that.myName != null) return false;
    if (myUrl != null ? !myUrl.equals(that.myUrl) : that.myUrl != null) return false;
    if (isProjectLevel != that.isProjectLevel) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myName != null ? myName.hashCode() : 0;
    result = 31 * result + (myUrl != null ? myUrl.hashCode() : 0);
    result = 31 * result + myFileTransferConfig.hashCode();
    result = 31 * result + (myId != null ? myId.hashCode() : 0);
    result = 31 * result + (isProjectLevel ? 1 : 0);
    return result;
  }

  @Override
  public String getPresentablePath(@NotNull final RemotePath path) {
    // For protocol-based servers, the remote path is shown joined under the configured root
    // folder; otherwise it is already a local path and is returned unchanged.
    if (getFileTransferConfig().getAccessType().isProtocolBased()) {
      return DeploymentPathUtils.join(getFileTransferConfig().getRootFolder(), path.path);
    }
    return path.path;
  }

  /**
   * An immutable wrapper for a path string. Equality and hashing go by the string, null included,
   * and toString returns the raw path, which may be null.
   */
  public static class RemotePath {
    public final String path;

    public RemotePath(final String path) {
      this.path = path;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final RemotePath that = (RemotePath)o;

      if (path != null ? !path.equals(that.path) : that.path != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
      return path;
    }
  }

  @Override
  public String getPresentablePath(final FileName fileName) {
    // Same rule as the RemotePath overload; for non-protocol servers, DeploymentPathUtils converts
    // the VFS name to a local path.
    if (getFileTransferConfig().getAccessType().isProtocolBased()) {
      return DeploymentPathUtils.join(getFileTransferConfig().getRootFolder(), fileName.getPath());
    }
    return DeploymentPathUtils.getLocalPath(fileName);
  }

  @Override
  public RemotePath getRootPath() {
    // Protocol-based servers are rooted at "/"; others are rooted at the mounted folder, converted
    // to system-dependent separators.
    if (getFileTransferConfig().getAccessType().isProtocolBased()) return new RemotePath("/");
    return new RemotePath(FileUtil.toSystemDependentName(getFileTransferConfig().getMountedFolder()));
  }

  public boolean isUsedInProject(final Project project, final PublishConfig publishConfig, boolean deployPathOnly) {
    // Only this server's mappings are scanned, and the first match returns true.
    final List<DeploymentPathMapping> mappings = publishConfig.getPathMappings(getId());
    AccessType accessType = getFileTransferConfig().getAccessType();
    for (DeploymentPathMapping mapping : mappings) {
      // && binds tighter than ||, so a valid web path counts only when deployPathOnly is false. A
      // valid local path is always required, and deploy-path validity depends on whether the
      // access type is protocol-based.
      if (mapping.isLocalPathValid() && (mapping.isDeployPathValid(accessType.isProtocolBased()) || !deployPathOnly && mapping.isWebPathValid())) return true;
    }
    return false;
  }

  public static String getNextId() {
    return UUID.randomUUID().toString();
  }

  /**
   * Appends " (i)" with the smallest i from 1 upward that is not already taken. For example,
   * "Prod" with "Prod" and "Prod (1)" taken becomes "Prod (2)".
   */
  private static String getNonDuplicatingName(final String existingServerName, final Collection<String> otherNames) {
    if (otherNames.contains(existingServerName)) {
      int i = 1;
      String newName = existingServerName + " (" + i + ")";
      while (otherNames.contains(newName)) {
          i++;
          newName = existingServerName + " (" + i + ")";
      }
      return newName;
    }
    return existingServerName;
  }

  /**
   * Servers are processed in list order: the first keeps its name, and each chosen name joins the
   * taken set. For example, names A, A, A (1) become A, A (1), A (1) (1), because the second
   * server has already taken "A (1)".
   */
  public static void fixDuplicatingNames(final List<WebServerConfig> servers) {
    final List<String> names = new ArrayList<String>(servers.size());
    for (WebServerConfig server : servers) {
      final String name = server.getName();
      final String newName = getNonDuplicatingName(name, names);
      server.setName(newName);
      names.add(newName);
    }
  }

  /**
   * Gives VFS a directory listing parser that optionally logs listing lines, and falls back to the
   * Windows parser for keys starting with "WIN32".
   */
  private static class FTPFileEntryParserFactory extends DefaultFTPFileEntryParserFactory {
    private final boolean myLoggingEnabled;
    private final Logger myLogger;

    private FTPFileEntryParserFactory(Logger logger) {
      myLogger = logger;
      // The debug flag is read once, here, so turning on debug logging later does not affect an
      // existing factory.
      myLoggingEnabled = logger.isDebugEnabled();
    }

    @Override
    public FTPFileEntryParser createFileEntryParser(final String key) {
      FTPFileEntryParser parser;
      try {
        parser = super.createFileEntryParser(key);
      }
      catch (RuntimeException ex) {
        // Only keys beginning with "WIN32" fall back to the "WINDOWS" parser; any other lookup
        // failure is rethrown.
        if (key.startsWith("WIN32")) {
          WebServerConfig.LOG.info("Failed to get parser for key " + key);
          parser = super.createFileEntryParser("WINDOWS");
        }
        else {
          throw ex;
        }
      }

      // When debug is on, the parser is wrapped so each raw line from readNextEntry is logged.
      // Parsing and pre-parsing pass straight through to the real parser.
      if (myLoggingEnabled) {
        final FTPFileEntryParser finalParser = parser;
        return new FTPFileEntryParser() {
          @Override
          public FTPFile parseFTPEntry(String listEntry) {
            return finalParser.parseFTPEntry(listEntry);
          }

          @Override
          public String readNextEntry(BufferedReader reader) throws IOException {
            String line = finalParser.readNextEntry(reader);
            myLogger.debug(line);
            return line;
          }

          @Override
          public List<String> preParse(List<String> original) {
            return finalParser.preParse(original);
          }
        };
      }
      return parser;
    }

    @Override
    public boolean equals(Object obj) {
      // All instances are equal and share hash 0 whatever their logger, so two option sets that
      // differ only in their factory instance still compare equal.
      return obj instanceof FTPFileEntryParserFactory;
    }

    @Override
    public int hashCode() {
      return 0;
    }
  }

  @Override
  public String toString() {
    // Shows only the name and id; the URL and transfer settings are left out.
    return "WebServerConfig{" +
           "myName='" + myName + '\'' +
           ", myId='" + myId + '\'' +
           '}';
  }
}
