// Stands in for the host's OneTimeString: a password as a character sequence.
package com.intellij.credentialStore;

import org.jetbrains.annotations.NotNull;

public final class OneTimeString implements CharSequence {
  /**
   * A plain String; unlike the host's class, reading never clears it.
   */
  private final String myValue;

  public OneTimeString(@NotNull String value) {
    myValue = value;
  }

  @Override
  public int length() {
    return myValue.length();
  }

  @Override
  public char charAt(int index) {
    return myValue.charAt(index);
  }

  @NotNull
  @Override
  public CharSequence subSequence(int start, int end) {
    return myValue.subSequence(start, end);
  }

  @NotNull
  @Override
  public String toString() {
    return myValue;
  }
}
