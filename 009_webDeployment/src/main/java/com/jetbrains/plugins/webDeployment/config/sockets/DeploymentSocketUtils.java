/*
 * Decides when commons-vfs SFTP, FTP and FTPS connections get this package's own socket factories,
 * and supplies the macOS IPv6 interface binding those factories can use. Each patch method
 * installs client factories when a force-disconnect dispatcher is given, or on macOS when the host
 * resolves to IPv6 and the registry lists banned interfaces. Server socket factories are set only
 * when a dispatcher is given. getProperAddressIfNeeded lets a factory swap an IPv6 address for one
 * scoped to the first usable interface. hasProperEqualsAndHash recognises the factory objects
 * these methods can install.
 */
package com.jetbrains.plugins.webDeployment.config.sockets;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.connections.RemoteConnectionManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import javax.net.SocketFactory;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sun.net.util.IPAddressUtil;

public class DeploymentSocketUtils {

  private static final Logger LOG = Logger.getInstance(DeploymentSocketUtils.class);

  private DeploymentSocketUtils() {
  }

  public static void patchSftpSockets(@NotNull FileSystemOptions options,
                                      @NotNull FileTransferConfig ftc,
                                      @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    if (disconnectTrigger != null || shouldPatchSocketsOnMacForIPv6(ftc)) {
      // The dispatcher may be null here when patching happens only for the IPv6 case.
      SftpFileSystemConfigBuilder.getInstance().setSocketFactory(options, new MySftpSocketFactory(disconnectTrigger));
    }
  }

  public static void patchFtpSocketsIfNeeded(@NotNull FileSystemOptions options,
                                             @NotNull FileTransferConfig ftc,
                                             @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    if (disconnectTrigger != null || shouldPatchSocketsOnMacForIPv6(ftc)) {
      FtpFileSystemConfigBuilder.getInstance().setSocketFactory(options, new MyFtpSocketFactoryBase(disconnectTrigger));
    }
    if (disconnectTrigger != null) {
      // Server sockets are wrapped only for disconnect handling, never for the IPv6 case.
      FtpFileSystemConfigBuilder.getInstance().setServerSocketFactory(options, MyFtpServerSocketFactoryBase.createInstance(disconnectTrigger));
    }
  }

  public static void patchFtpsSocketsIfNeeded(@NotNull FileSystemOptions options,
                                              @NotNull FileTransferConfig ftc,
                                              @Nullable EventDispatcher<RemoteConnectionManager.ForceDisconnectListener> disconnectTrigger) {
    if (disconnectTrigger != null || shouldPatchSocketsOnMacForIPv6(ftc)) {
      MyFtpsSocketFactoryWrapper socketFactoryWrapper = new MyFtpsSocketFactoryWrapper(disconnectTrigger);
      // For FTPS the wrapper goes on the FTPS builder, and the plain FTP socket factory is set to
      // the JVM default instance.
      FtpsFileSystemConfigBuilder.getInstance().setSocketFactoryWrapper(options, socketFactoryWrapper);
      FtpFileSystemConfigBuilder.getInstance().setSocketFactory(options, SocketFactory.getDefault());
    }
    if (disconnectTrigger != null) {
      FtpsFileSystemConfigBuilder.getInstance().setServerSocketFactoryWrapper(options, new MyFtpsServerSocketFactoryWrapper(disconnectTrigger));
    }
  }

  /**
   * True only for instances of the factory types the patch methods install and for the default
   * SocketFactory singleton, matched by identity.
   */
  public static boolean hasProperEqualsAndHash(Object value) {
    return value instanceof MySftpSocketFactory ||
           value instanceof MyFtpSocketFactoryBase ||
           value instanceof MyFtpServerSocketFactoryBase ||
           value == SocketFactory.getDefault() ||
           value instanceof MyFtpsSocketFactoryWrapper ||
           value instanceof MyFtpsServerSocketFactoryWrapper;
  }

  // On macOS, sockets to an IPv6 host are patched when some network interfaces are banned in the registry,
  // so that they are bound to an interface that is not banned.
  private static boolean shouldPatchSocketsOnMacForIPv6(FileTransferConfig fileTransferConfig) {
    if (!SystemInfo.isMac) return false;
    try {
      // Resolving the host may do a DNS lookup; a host that cannot be resolved leads to no
      // patching.
      InetAddress address = InetAddress.getByName(fileTransferConfig.getHost());
      // An empty or whitespace-only registry value means nothing is banned, so even IPv6 hosts are
      // left unpatched.
      boolean result = address instanceof Inet6Address && !StringUtil.isEmptyOrSpaces(getBannedInterfaces());
      if (result) LOG.debug("Socket patching needed for " + fileTransferConfig.getHost());
      return result;
    } catch (UnknownHostException ignore) {
    }
    return false;
  }

  /**
   * Returns null for IPv4 addresses or when no suitable interface exists; the caller then has to
   * keep the original address.
   */
  static InetAddress getProperAddressIfNeeded(@NotNull InetAddress inetAddress) throws SocketException, UnknownHostException {
    if (inetAddress instanceof Inet6Address) {
      NetworkInterface networkInterface = findProperIpv6HostNetworkInterface();
      if (networkInterface != null) {
        return createAddressForInterface(networkInterface, inetAddress);
      }
    }
    return null;
  }

  @Nullable
  private static NetworkInterface findProperIpv6HostNetworkInterface() throws SocketException {
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    String bannedInterfaces = getBannedInterfaces();

    while (interfaces.hasMoreElements()) {
      NetworkInterface networkInterface = interfaces.nextElement();
      // Banning is a substring test on the raw registry string: with "en0,awdl0", interfaces "en0"
      // and also "en" are skipped.
      if (bannedInterfaces.contains(networkInterface.getName())) continue; // banned interface
      if (!networkInterface.isUp()) {
        LOG.debug("Interface " + networkInterface + " is down ");
        continue;
      }

      // The first up, non-banned interface with any IPv6 address wins, in the order the OS
      // enumerates interfaces.
      for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
        if (address.getAddress() instanceof Inet6Address) {
          LOG.debug("Using interface " + networkInterface);
          return networkInterface;
        }
      }
      LOG.debug("No ipv6 addresses for " + networkInterface);
    }
    return null;
  }

  @NotNull
  private static InetAddress createAddressForInterface(@NotNull NetworkInterface anInterface, InetAddress address) throws UnknownHostException {
    // Rebuilds the same address with its text form as host name and the interface index as scope
    // id, so traffic goes through that interface.
    return Inet6Address.getByAddress(address.getHostAddress(),
                                     IPAddressUtil.textToNumericFormatV6(address.getHostAddress()),
                                     anInterface.getIndex());
  }

  @NotNull
  private static String getBannedInterfaces() {
    // Read on every call, so a registry change applies to the next connection.
    return Registry.get("deployment.macOs.bannedInterfaces").asString();
  }
}
