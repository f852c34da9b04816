// Stands in for the host's DialogWrapper: the "do not ask again" option its dialogs take.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

public abstract class DialogWrapper {
  public interface DoNotAskOption {
    boolean isToBeShown();

    void setToBeShown(boolean toBeShown, int exitCode);

    boolean canBeHidden();

    boolean shouldSaveOptionsOnCancel();

    @NotNull
    String getDoNotShowMessage();
  }
}
