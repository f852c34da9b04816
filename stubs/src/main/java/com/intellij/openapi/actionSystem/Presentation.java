// Stands in for the host's Presentation: whether an action is enabled.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myEnabled = true;

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
