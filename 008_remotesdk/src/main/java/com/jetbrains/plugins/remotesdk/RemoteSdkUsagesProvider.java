/*
 * Extension point through which plugins report the remote SDKs they use, each under a display
 * name. getInstances returns every registered implementation, and getRemoteSdks must accept a null
 * project and never return null.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteSdkAdditionalData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RemoteSdkUsagesProvider {
  private static final ExtensionPointName<RemoteSdkUsagesProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.plugins.remotesdk.usagesProvider");

  @NotNull
  public static RemoteSdkUsagesProvider[] getInstances() {
    return EP_NAME.getExtensions();
  }

  @NotNull
  public abstract String getPresentableName();

  @NotNull
  public abstract List<RemoteSdkAdditionalData> getRemoteSdks(@Nullable Project project);
}
