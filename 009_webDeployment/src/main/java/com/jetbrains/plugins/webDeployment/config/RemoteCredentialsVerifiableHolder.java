package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteCredentialsHolder;
import com.jetbrains.plugins.webDeployment.ui.Util;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.concurrent.TimeoutException;

import static com.jetbrains.plugins.webDeployment.WDBundle.message;

/** A server's host, port and SSH key, with the checks they must pass. */
public class RemoteCredentialsVerifiableHolder extends RemoteCredentialsHolder implements Cloneable {
  /** Null when all is well; title names the access type, only a slow check looks for the key file, hostOptional lets an empty host pass. */
  @Nullable
  public ErrorMessageAndField verify(boolean sftp, @NotNull String title, boolean fast, long timeout, boolean hostOptional)
    throws TimeoutException {
    if (!hostOptional && StringUtil.isEmptyOrSpaces(getHost())) return new ErrorMessageAndField(message("host.is.empty", title), "host");
    if (getPort() < 1 || getPort() > 65535) return new ErrorMessageAndField(message("port.is.invalid", title), "port");
    if (!sftp || getAuthType() != AuthType.KEY_PAIR) return null;
    String keyFile = getPrivateKeyFile();
    if (StringUtil.isEmptyOrSpaces(keyFile)) return new ErrorMessageAndField(message("private.key.file.is.empty"), "privateKey");
    if (!fast && !Util.runWithTimeout(timeout, () -> new File(keyFile).isFile())) {
      return new ErrorMessageAndField(message("private.key.file.not.found", keyFile), "privateKey");
    }
    return null;
  }

  @Override
  public RemoteCredentialsVerifiableHolder clone() {
    try {
      return (RemoteCredentialsVerifiableHolder)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
