// Stands in for the host's PasswordSafe: credentials kept in memory, each noted as memory-only or not.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PasswordSafe {
  private final Map<CredentialAttributes, Credentials> myCredentials = new ConcurrentHashMap<>();
  private final Set<CredentialAttributes> myMemoryOnly = ConcurrentHashMap.newKeySet();

  @NotNull
  public static PasswordSafe getInstance() {
    return ApplicationManager.getApplication().getService(PasswordSafe.class);
  }

  @Nullable
  public Credentials get(@NotNull CredentialAttributes attributes) {
    return myCredentials.get(attributes);
  }

  /**
   * Credentials stay only in this map even when memoryOnly is false, unlike the IntelliJ
   * Platform's PasswordSafe, which then writes them to its configured store.
   */
  public void set(@NotNull CredentialAttributes attributes, @Nullable Credentials credentials, boolean memoryOnly) {
    if (credentials == null) myCredentials.remove(attributes);
    else myCredentials.put(attributes, credentials);
    if (memoryOnly && credentials != null) myMemoryOnly.add(attributes);
    else myMemoryOnly.remove(attributes);
  }

  public boolean isPasswordStoredOnlyInMemory(@NotNull CredentialAttributes attributes, @Nullable Credentials credentials) {
    return myMemoryOnly.contains(attributes) && credentials != null && credentials.equals(myCredentials.get(attributes));
  }
}
