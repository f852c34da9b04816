package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.remote.AuthType;
import kotlin.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps each server's credentials in the host's password safe, under the server's id. */
public final class WebDeploymentCredentialHelper {
  private WebDeploymentCredentialHelper() {
  }

  @NotNull
  private static CredentialAttributes attributes(@NotNull WebServerConfig server) {
    return new CredentialAttributes("WebDeployment " + server.getId());
  }

  /** Null credentials erase the server's entry. */
  public static void saveCredentials(@NotNull WebServerConfig server, boolean memoryOnly, @Nullable Credentials credentials) {
    PasswordSafe.getInstance().set(attributes(server), credentials, memoryOnly);
  }

  /** useSerialized: with nothing in the password safe, take the user name and password that old settings held in the server's own. */
  @NotNull
  public static Pair<Credentials, Boolean> getCredentialsAndMemoryOnlyStatus(@NotNull WebServerConfig server, boolean useSerialized) {
    CredentialAttributes attributes = attributes(server);
    Credentials credentials = PasswordSafe.getInstance().get(attributes);
    FileTransferConfig config = server.getFileTransferConfig();
    if (credentials == null && useSerialized && config._serializedUserName != null) {
      credentials = new Credentials(config._serializedUserName,
                                    config.getAuthType() == AuthType.KEY_PAIR ? config._serializedPassphrase : config._serializedPassword);
    }
    return new Pair<>(credentials, PasswordSafe.getInstance().isPasswordStoredOnlyInMemory(attributes, credentials));
  }

  public static void copyServerCredentials(@NotNull WebServerConfig from, @NotNull WebServerConfig to) {
    Pair<Credentials, Boolean> stored = getCredentialsAndMemoryOnlyStatus(from, false);
    saveCredentials(to, stored.getSecond(), stored.getFirst());
  }
}
