/*
 * Asks for a user name and a password for a deployable, with a box to save the password. The name
 * field starts out with the stored user name. Callers read the three values after the dialog
 * closes.
 */
package com.jetbrains.plugins.webDeployment.ui.auth;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.Deployable;

import java.awt.GridLayout;

import javax.swing.*;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoginDialog extends DialogWrapper {
  private final JTextField myUsername = new JTextField(20);
  private final JPasswordField myPassword = new JPasswordField(20);
  private final JCheckBox mySavePassword = new JCheckBox(WDBundle.message("login.save.password"));

  public LoginDialog(@NotNull Deployable deployable, @Nullable Project project, boolean modal) {
    super(project, modal);
    setTitle(deployable.getName());
    // Only the user name is filled in; the password field starts empty even when stored
    // credentials hold one.
    Credentials credentials = deployable.getCredentials();
    if (credentials != null) myUsername.setText(credentials.getUserName());
    // DialogWrapper builds its UI here by calling createCenterPanel, so the fields, set at
    // declaration, must already exist.
    init();
  }

  @NotNull
  public static LoginDialog createInstance(@NotNull Deployable deployable, @NotNull ConnectionOwner connectionOwner, boolean modal) {
    // No project is given; the dialog's disposable is tied to the connection owner instead, so it
    // is disposed with the owner.
    LoginDialog dialog = new LoginDialog(deployable, null, modal);
    connectionOwner.registerDisposable(dialog.getDisposable());
    return dialog;
  }

  @Override
  protected JComponent createCenterPanel() {
    // Two columns with as many rows as needed: label and field pairs, then the checkbox alone at
    // the left of the third row.
    JPanel panel = new JPanel(new GridLayout(0, 2));
    panel.add(new JLabel(WDBundle.message("login.user.name")));
    panel.add(myUsername);
    panel.add(new JLabel(WDBundle.message("login.password")));
    panel.add(myPassword);
    panel.add(mySavePassword);
    return panel;
  }

  public String getUsername() {
    return myUsername.getText();
  }

  public String getPassword() {
    // The password comes back as a new String built from the field's chars.
    return new String(myPassword.getPassword());
  }

  public boolean isSavePassword() {
    return mySavePassword.isSelected();
  }
}
