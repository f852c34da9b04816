/*
 * Wraps one JSch instance and a Session created at construction. The setters change either the
 * instance or the session, and openSession connects and returns that same session. The key,
 * known-hosts and identity settings go to the JSch instance, while password, timeout, proxy,
 * config, socket factory, keep-alive, daemon flag and user info go to the session. A setting takes
 * effect for the connection only if it is made before openSession.
 */
package com.jetbrains.plugins.webDeployment.transport;

import com.jcraft.jsch.IdentityRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import org.apache.commons.vfs2.provider.sftp.IdentityInfo;
import org.apache.commons.vfs2.provider.sftp.IdentityRepositoryFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Properties;

/** A JSch session set up before it opens; null leaves JSch's default. */
public class SessionConfig {
  private final JSch myJSch = new JSch();
  private final Session mySession;

  private SessionConfig(@NotNull String user, @NotNull String host, int port) throws JSchException {
    // A negative port means none was given and becomes 22, the SSH default; zero and above pass
    // through as they are.
    mySession = myJSch.getSession(user, host, port < 0 ? 22 : port);
  }

  public static final class Factory {
    @NotNull
    public static SessionConfig createSessionConfig(@NotNull String user, @NotNull String host, int port) throws JSchException {
      return new SessionConfig(user, host, port);
    }
  }

  @NotNull
  public Session openSession() throws JSchException {
    mySession.connect();
    return mySession;
  }

  /** Its known_hosts is used unless a known hosts file is set. */
  public void setSshDir(@Nullable File sshDir) throws JSchException {
    // Each setKnownHosts call replaces the earlier source, so whichever of this and
    // setKnownHostsFile runs last with an existing file decides. A directory without a regular
    // known_hosts file changes nothing.
    if (sshDir != null && new File(sshDir, "known_hosts").isFile()) myJSch.setKnownHosts(new File(sshDir, "known_hosts").getPath());
  }

  public void setKnownHostsFile(@Nullable File knownHostsFile) throws JSchException {
    if (knownHostsFile != null && knownHostsFile.isFile()) myJSch.setKnownHosts(knownHostsFile.getPath());
  }

  public void setIdentities(@Nullable IdentityInfo[] identities) throws JSchException {
    // A null array adds nothing. Each identity's key file is loaded by path, and if addIdentity
    // throws JSchException, the identities after it are not added.
    for (IdentityInfo identity : identities == null ? new IdentityInfo[0] : identities) myJSch.addIdentity(identity.getPrivateKey().getPath());
  }

  public void setIdentityRepositoryFactory(@Nullable IdentityRepositoryFactory factory) {
    // A factory that yields null, as the agent factory does when no agent runs, leaves the JSch
    // repository unchanged.
    IdentityRepository repository = factory == null ? null : factory.create(myJSch);
    if (repository != null) myJSch.setIdentityRepository(repository);
  }

  public void setPassword(@NotNull String password) {
    mySession.setPassword(password);
  }

  public void setTimeout(@Nullable Integer timeout) throws JSchException {
    if (timeout != null) mySession.setTimeout(timeout);
  }

  public void setUserInfo(@Nullable UserInfo userInfo) {
    mySession.setUserInfo(userInfo);
  }

  public void setProxy(@NotNull Proxy proxy) {
    mySession.setProxy(proxy);
  }

  public void setConfig(@NotNull Properties config) {
    mySession.setConfig(config);
  }

  public void setSocketFactory(@Nullable SocketFactory socketFactory) {
    mySession.setSocketFactory(socketFactory);
  }

  public void setServerAliveInterval(@Nullable Integer interval) throws JSchException {
    if (interval != null) mySession.setServerAliveInterval(interval);
  }

  public void setServerAliveCountMax(@Nullable Integer count) {
    if (count != null) mySession.setServerAliveCountMax(count);
  }

  public void setDaemonThread(boolean daemonThread) {
    mySession.setDaemonThread(daemonThread);
  }
}
