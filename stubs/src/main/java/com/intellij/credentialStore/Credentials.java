// Stands in for the host's Credentials: a user name and a password, equal by value.
package com.intellij.credentialStore;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class Credentials {
  private final String myUserName;
  private final OneTimeString myPassword;

  public Credentials(@Nullable String userName, @Nullable String password) {
    myUserName = userName;
    myPassword = password == null ? null : new OneTimeString(password);
  }

  @Nullable
  public String getUserName() {
    return myUserName;
  }

  @Nullable
  public OneTimeString getPassword() {
    return myPassword;
  }

  @Nullable
  public String getPasswordAsString() {
    return myPassword == null ? null : myPassword.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Credentials && Objects.equals(myUserName, ((Credentials)o).myUserName)
           && Objects.equals(getPasswordAsString(), ((Credentials)o).getPasswordAsString());
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUserName, getPasswordAsString());
  }
}
