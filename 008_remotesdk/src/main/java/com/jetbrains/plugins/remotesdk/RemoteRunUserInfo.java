/*
 * Supplies answers to the JSch SSH library during authentication for a remote run. Stored secrets
 * come from the given credentials, and interactive questions are delegated to the connection
 * owner. JSch calls promptPassword or promptPassphrase before reading getPassword or
 * getPassphrase; both prompts return true unconditionally, so the stored values are always
 * offered. Host-key questions, messages and keyboard-interactive prompts go through the owner with
 * the optional progress indicator, under one shared title.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteCredentials;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.config.SftpUserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteRunUserInfo implements UserInfo, UIKeyboardInteractive {
  public static final String TITLE = "Connecting To Remote Host";

  @NotNull private final ConnectionOwner myConnectionOwner;
  /**
   * Source of every stored secret; this class only reads it.
   */
  private RemoteCredentials myData;
  /**
   * May be null; it is passed as is to every owner prompt.
   */
  private final ProgressIndicator myProgressIndicator;

  public RemoteRunUserInfo(@NotNull ConnectionOwner connectionOwner, RemoteCredentials data, @Nullable ProgressIndicator pi) {
    myConnectionOwner = connectionOwner;
    myData = data;
    myProgressIndicator = pi;
  }

  public String getPassphrase() {
    return myData.getPassphrase();
  }

  public String getPassword() {
    return myData.getPassword();
  }

  public boolean promptPassword(final String message) {
    return true;
  }

  public boolean promptPassphrase(final String message) {
    return true;
  }

  public boolean promptYesNo(final String message) {
    // In unit-test mode every yes/no question, such as accepting an unknown host key, is answered
    // yes without asking the owner.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return true;
    }
    return myConnectionOwner.promptYesNo(message, TITLE, myProgressIndicator);
  }

  public void showMessage(final String message) {
    // Blank messages are dropped so the owner is never asked to show empty text.
    if (StringUtil.isEmptyOrSpaces(message)) return;
    myConnectionOwner.showMessage(message, TITLE, null, myProgressIndicator, null);
  }

  // Answers a single hidden keyboard-interactive prompt with the stored password or a one-time password.
  @Nullable
  public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo) {
    // Anything other than exactly one hidden prompt returns null, declining this method. A
    // password-like prompt gets the stored password. Otherwise, when the one-time-password
    // registry flag is on, the owner asks the user, with the destination prefixed to the prompt.
    if (prompt.length == 1 && !echo[0]) {
      if (SftpUserInfo.isPasswordPrompted(prompt[0])) {
        final String password = myData.getPassword();
        return password != null ? new String[]{password} : null;
      } else if (Registry.is("ide.ssh.one.time.password")) {
        String message = "Authenticating to " + destination + ".\n" + prompt[0];
        String password = myConnectionOwner.promptPassword(message, TITLE, myProgressIndicator);
        return password != null ? new String[]{password} : null;
      }
    }
    return null;
  }
}
