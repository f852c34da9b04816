package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

/** An SSH server on 127.0.0.1 that runs each command, such as `rsync --server`, as a local process; password auth. */
final class SshTestServer {
  static RemoteSdkCredentialsHolder start() throws Exception {
    System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    // Each login answers after RSyncUtil's first look at its indicator, so a cancelled transfer is still running then.
    server.setPasswordAuthenticator((user, password, session) -> sleep() && "u".equals(user) && "p".equals(password));
    server.setCommandFactory(new ProcessShellCommandFactory());
    server.start();
    // A new host key each run: forget the last one, so ssh asks about it again.
    new ProcessBuilder("ssh-keygen", "-R", "[127.0.0.1]:" + server.getPort()).start().waitFor();
    return credentials("127.0.0.1", server.getPort(), AuthType.PASSWORD);
  }

  private static boolean sleep() {
    try {
      Thread.sleep(3 * RSyncUtil.CHECK_CANCELLED_TIMEOUT);
      return true;
    }
    catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  static RemoteSdkCredentialsHolder credentials(String host, int port, AuthType authType) {
    RemoteSdkCredentialsHolder credentials = new RemoteSdkCredentialsHolder();
    credentials.setHost(host);
    credentials.setPort(port);
    credentials.setAuthType(authType);
    credentials.setUserName("u");
    credentials.setPassword("p");
    credentials.setPassphrase("k");
    return credentials;
  }
}
