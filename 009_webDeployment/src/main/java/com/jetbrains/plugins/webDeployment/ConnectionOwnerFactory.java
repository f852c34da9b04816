/*
 * Builds ConnectionOwner objects for a project or for a Swing component. Both share one anonymous
 * implementation that keeps a hash string, a dialog parent and the Disposable that registered
 * disposables are tied to. Every prompt is a JOptionPane dialog run on the UI thread through ask,
 * which blocks the caller until the dialog closes.
 */
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public final class ConnectionOwnerFactory {
  private ConnectionOwnerFactory() {
  }

  /** The project's connections last until it closes; prompts are dialogs on the UI thread. */
  @NotNull
  public static ConnectionOwner createConnectionOwner(@NotNull Project project) {
    // The hash is the base path text, or "null" when the project has none; dialogs get no parent
    // window.
    return createConnectionOwner(String.valueOf(project.getBasePath()), null, project);
  }

  /** Connections last until the application ends. */
  @NotNull
  public static ConnectionOwner createConnectionOwner(@NotNull Component component) {
    // The class name plus the identity hash tell component instances apart; the component parents
    // the dialogs.
    return createConnectionOwner(component.getClass().getName() + "@" + System.identityHashCode(component), component, ApplicationManager.getApplication());
  }

  private static ConnectionOwner createConnectionOwner(@NotNull String hash, @Nullable Component parent, @NotNull Disposable parentDisposable) {
    return new ConnectionOwner() {
      @NotNull
      @Override
      public String getHash() {
        return hash;
      }

      @Override
      public boolean promptYesNo(@NotNull String message, @NotNull String title, @Nullable ProgressIndicator pi) {
        return ask(() -> JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
      }

      @Override
      public void showMessage(@NotNull String message, @NotNull String title, @Nullable Deployable deployable, @Nullable ProgressIndicator pi,
                              @Nullable DialogWrapper.DoNotAskOption option) {
        // The checkbox appears only when the option can be hidden; its tick, inverted, is reported
        // together with the dialog's exit code.
        JCheckBox box = option != null && option.canBeHidden() ? new JCheckBox(option.getDoNotShowMessage()) : null;
        int exitCode = ask(() -> JOptionPane.showConfirmDialog(parent, box == null ? message : new Object[]{message, box}, title, JOptionPane.DEFAULT_OPTION));
        if (box != null) option.setToBeShown(!box.isSelected(), exitCode);
      }

      @Nullable
      @Override
      public String promptPassword(@NotNull String message, @NotNull String title, @Nullable ProgressIndicator pi) {
        JPasswordField field = new JPasswordField();
        // Exit code 0 is OK; Cancel or closing the dialog returns null.
        return ask(() -> JOptionPane.showConfirmDialog(parent, new Object[]{message, field}, title, JOptionPane.OK_CANCEL_OPTION) == 0 ? new String(field.getPassword()) : null);
      }

      @Override
      public void registerDisposable(@NotNull Disposable disposable) {
        // Disposables end with the project or the application, whichever the owner was built from.
        Disposer.register(parentDisposable, disposable);
      }
    };
  }

  /**
   * invokeAndWait runs the dialog on the UI thread and blocks until it returns; the
   * AtomicReference carries the answer back to the calling thread.
   */
  private static <T> T ask(Supplier<T> dialog) {
    AtomicReference<T> answer = new AtomicReference<>();
    ApplicationManager.getApplication().invokeAndWait(() -> answer.set(dialog.get()));
    return answer.get();
  }
}
