// Stands in for the host's DataProvider: the data a component gives the actions invoked on it.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataProvider {
  @Nullable
  Object getData(@NotNull String dataId);
}
