// Stands in for the host's patched Commons VFS StaticUserAuthenticator: a fixed domain, user name and password.
package org.apache.commons.vfs2.auth;

import org.apache.commons.vfs2.UserAuthenticator;

import java.util.Objects;

public class StaticUserAuthenticator implements UserAuthenticator {
  private final String myDomain;
  private final String myUserName;
  private final String myPassword;

  public StaticUserAuthenticator(String domain, String userName, String password) {
    myDomain = domain;
    myUserName = userName;
    myPassword = password;
  }

  /**
   * Commons VFS's class has no such getter and gives its credentials only through
   * requestAuthentication.
   */
  @Override
  public String getUserName() {
    return myUserName;
  }

  @Override
  public String getPassword() {
    return myPassword;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StaticUserAuthenticator && Objects.equals(myDomain, ((StaticUserAuthenticator)o).myDomain)
           && Objects.equals(myUserName, ((StaticUserAuthenticator)o).myUserName) && Objects.equals(myPassword, ((StaticUserAuthenticator)o).myPassword);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myDomain, myUserName, myPassword);
  }
}
