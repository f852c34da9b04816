// Stands in for the host's CredentialAttributes: the key a password is kept under.
package com.intellij.credentialStore;

public record CredentialAttributes(String serviceName) {
}
