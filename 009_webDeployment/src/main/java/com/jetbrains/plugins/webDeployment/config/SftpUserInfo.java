/*
 * Supplies JSch with the answers it needs while authenticating one SFTP connection. Passwords and
 * passphrases come from the deployable's stored credentials. Yes/no questions, server messages and
 * one-time password prompts go to the connection owner, together with the connection title and
 * progress indicator. Server messages can be muted per server through the transfer config's
 * advanced options, which the dialog's do-not-show checkbox updates.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.WDBundle;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SftpUserInfo implements UserInfo, UIKeyboardInteractive {
  private static final Logger LOG = Logger.getInstance(SftpUserInfo.class);

  @NotNull private final Deployable myDeployable;
  @NotNull private final FileTransferConfig myConfig;
  @NotNull private final ConnectionOwner myConnectionOwner;
  @NotNull private final String myTitle;
  @Nullable private final ProgressIndicator myProgressIndicator;

  public SftpUserInfo(@NotNull FileTransferConfig config,
                      @NotNull ConnectionOwner connectionOwner,
                      @NotNull String title,
                      @NotNull Deployable deployable,
                      @Nullable ProgressIndicator pi) {
    myConfig = config;
    myConnectionOwner = connectionOwner;
    myTitle = title;
    myDeployable = deployable;
    myProgressIndicator = pi;
  }

  /**
   * The stored password also serves as the key passphrase. Null is returned when no credentials
   * exist.
   */
  @Override
  public String getPassphrase() {
    final Credentials credentials = myDeployable.getCredentials();
    return credentials == null ? null : credentials.getPasswordAsString();
  }

  @Override
  public String getPassword() {
    // Unlike getPassphrase, a missing password becomes an empty string.
    final Credentials credentials = myDeployable.getCredentials();
    return StringUtil.notNullize(credentials == null ? null : credentials.getPasswordAsString());
  }

  @Override
  public boolean promptPassword(String message) {
    return true;
  }

  @Override
  public boolean promptPassphrase(String message) {
    return true;
  }

  @Override
  public boolean promptYesNo(String message) {
    return myConnectionOwner.promptYesNo(message, myTitle, myProgressIndicator);
  }

  @Override
  public void showMessage(String message) {
    // Once muted, messages from this server are dropped without being shown.
    if (myConfig.getAdvancedOptions().isMuteSftpMessages()) {
      return;
    }
    // The checkbox is always offered. Unticking "show" sets the mute flag that the check above
    // honours for later messages, and cancelling does not save it.
    final DialogWrapper.DoNotAskOption option = new DialogWrapper.DoNotAskOption() {
      @Override
      public boolean isToBeShown() {
        return true;
      }

      @Override
      public void setToBeShown(boolean value, int exitCode) {
        myConfig.getAdvancedOptions().setMuteSftpMessages(!value);
      }

      @Override
      public boolean canBeHidden() {
        return true;
      }

      @Override
      public boolean shouldSaveOptionsOnCancel() {
        return false;
      }

      @NotNull
      @Override
      public String getDoNotShowMessage() {
        return WDBundle.message("do.not.show.messages.from.this.server.can.be.changed.in.server.s.advanced.settings");
      }
    };
    myConnectionOwner.showMessage(message, myTitle, myDeployable, myProgressIndicator, option);
  }

  @Nullable
  @Override
  public String[] promptKeyboardInteractive(String destination, String name, String instruction,
                                            String[] prompt, boolean[] echo) {
    // Only a single prompt with hidden input is answered. A password-like prompt gets the stored
    // password; any other prompt asks the user, but only when the one-time password registry flag
    // is on.
    if (prompt.length == 1 && !echo[0]) {
      if (isPasswordPrompted(prompt[0])) {
        final Credentials credentials = myDeployable.getCredentials();
        String password = credentials != null ? credentials.getPasswordAsString() : null;
        // With no stored password, null is returned instead of an empty answer.
        return password != null ? new String[]{password} : null;
      }
      // OTP (one-time) passwords, etc
      else if (Registry.is("ide.ssh.one.time.password")) {
        // a message like "Password for key (/home/xxx/.ssh/id_rsa):"
        String message = "Authenticating to " + destination + ".\n" + prompt[0];
        String password = myConnectionOwner.promptPassword(message, myTitle, myProgressIndicator);
        return password != null ? new String[]{password} : null;
      }
    }

    // Requests with several prompts, echoed input or an unmatched prompt fall through here, are
    // logged with every field and refused with null.
    StringBuilder msg = new StringBuilder();
    msg.append("Unsupported keyboard interactive request: ");
    msg.append("destination=\"").append(destination).append("\", ");
    msg.append("name=\"").append(name).append("\", ");
    msg.append("instruction=\"").append(instruction).append("\", ");

    if (prompt.length > 0) {
      // For prompts A and B this appends prompt=["A","B"].
      msg.append("prompt=[\"").append(StringUtil.join(prompt, "\",\"")).append("\"]");
    }
    else {
      msg.append("prompt=[]");
    }
    LOG.warn(msg.toString());
    return null;
  }

  @Contract(pure = true)
  public static boolean isPasswordPrompted(@NotNull String promptMessage) {
    // Case-insensitive substring match on "password" or "passwort", so "Enter PASSWORT:" matches
    // but "PIN:" does not.
    return StringUtil.containsIgnoreCase(promptMessage, "password") || StringUtil.containsIgnoreCase(promptMessage, "passwort");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SftpUserInfo that = (SftpUserInfo)o;

    // Title, owner and progress indicator are ignored, so instances built for the same config and
    // deployable are equal. hashCode uses the same two fields.
    if (!myConfig.equals(that.myConfig)) return false;
    if (!myDeployable.equals(that.myDeployable)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myDeployable.hashCode();
    result = 31 * result + myConfig.hashCode();
    return result;
  }
}
