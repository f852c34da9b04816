// Stands in for the host's ItemPresentation: how an item shows in lists.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface ItemPresentation {
  @Nullable
  String getLocationString();

  @Nullable
  Icon getIcon(boolean unused);
}
