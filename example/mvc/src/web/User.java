/*
 * Fixed bean with a user name and a nested address city.
 */
package web;

public class User {
  public String getName() { return "ann"; }
  public Address getAddress() { return new Address(); }
}

class Address {
  public String getCity() { return "Oslo"; }
}
