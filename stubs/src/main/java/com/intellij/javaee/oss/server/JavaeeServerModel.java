// Stands in for the host's Java EE server model: the settings of one server in a run configuration.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import org.jetbrains.annotations.NotNull;

public abstract class JavaeeServerModel implements ServerModel {
  private CommonModel myCommonModel;

  @Override
  public void setCommonModel(@NotNull CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  public abstract int getDefaultPort();

  public abstract int getLocalPort();

  protected abstract int getServerPort();

  public abstract boolean isDetectableLocalPort();

  public abstract boolean isDetectableServerPort();

  protected abstract JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception;

  protected abstract String getDefaultUsername();

  protected abstract String getDefaultPassword();

  protected abstract String getLogFileId();

  public abstract boolean isApplicationServerNeeded();
}
