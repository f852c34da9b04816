/*
 * Describes whoever owns deployment connections. It has a hash string that identifies it and calls
 * to ask yes/no, show a message and request a password, each with an optional progress indicator.
 * A hook binds disposables to its lifetime.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConnectionOwner {
  @NotNull
  String getHash();

  boolean promptYesNo(@NotNull String message, @NotNull String title, @Nullable ProgressIndicator pi);

  void showMessage(@NotNull String message, @NotNull String title, @Nullable Deployable deployable, @Nullable ProgressIndicator pi,
                   @Nullable DialogWrapper.DoNotAskOption option);

  @Nullable
  String promptPassword(@NotNull String message, @NotNull String title, @Nullable ProgressIndicator pi);

  void registerDisposable(@NotNull Disposable disposable);
}
