package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

import java.security.KeyPair;
import java.util.List;

/** An SSH server on 127.0.0.1 that runs each command, such as `rsync --server`, as a local process; password auth. */
final class SshTestServer {
  static RemoteSdkCredentialsHolder start() throws Exception {
    System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    // ssh's first output comes after RSyncUtil's first look at its indicator.
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider() {
      @Override
      public synchronized List<KeyPair> loadKeys(SessionContext session) {
        try {
          Thread.sleep(2 * RSyncUtil.CHECK_CANCELLED_TIMEOUT);
        }
        catch (InterruptedException e) {
          throw new IllegalStateException(e);
        }
        return super.loadKeys(session);
      }
    });
    server.setPasswordAuthenticator((user, password, session) -> "u".equals(user) && "p".equals(password));
    server.setCommandFactory(new ProcessShellCommandFactory());
    server.start();
    // A new host key each run: forget the last one, so ssh asks about it again.
    new ProcessBuilder("ssh-keygen", "-R", "[127.0.0.1]:" + server.getPort()).start().waitFor();
    return credentials("127.0.0.1", server.getPort(), AuthType.PASSWORD);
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
