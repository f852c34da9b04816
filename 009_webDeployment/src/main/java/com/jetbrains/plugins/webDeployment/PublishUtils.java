package com.jetbrains.plugins.webDeployment;

import com.jetbrains.plugins.webDeployment.config.AccessType;
import org.jetbrains.annotations.NotNull;

public final class PublishUtils {
  private PublishUtils() {
  }

  /** Files are copied to every kind of server but one that serves the project in place. */
  public static boolean needsTransfer(@NotNull AccessType accessType) {
    return accessType != AccessType.LOCAL;
  }
}
