/*
 * Carries the error message of a credentials check, as RemoteCredentialsVerifiableHolder.verify
 * returns it, and getFirst gives that message back.
 */
package com.jetbrains.plugins.webDeployment.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ErrorMessageAndField {
  private final String myMessage;

  public ErrorMessageAndField(@NotNull String message, @Nullable String field) {
    myMessage = message;
  }

  @NotNull
  public String getFirst() {
    return myMessage;
  }
}
