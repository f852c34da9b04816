// Stands in for the host's Language: a language known by its id.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public abstract class Language {
  private final String myID;

  protected Language(String id) {
    myID = id;
  }

  @NotNull
  public String getID() {
    return myID;
  }
}
