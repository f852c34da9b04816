// Stands in for the host's Project.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends Disposable {
  @Nullable
  String getBasePath();

  boolean isDefault();

  <T> T getService(@NotNull Class<T> serviceClass);

  <T> T getComponent(@NotNull Class<T> componentClass);
}
