// Stands in for the host's DialogWrapper: a dialog with its center panel, OK and Cancel; and the "do not ask again" option its dialogs take.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class DialogWrapper {
  public interface DoNotAskOption {
    boolean isToBeShown();

    void setToBeShown(boolean toBeShown, int exitCode);

    boolean canBeHidden();

    boolean shouldSaveOptionsOnCancel();

    @NotNull
    String getDoNotShowMessage();
  }

  private final boolean myModal;
  private final AsyncPromise<Boolean> myResult = new AsyncPromise<>();
  private final Disposable myDisposable = () -> close(false);
  private String myTitle;
  private JDialog myDialog;

  /**
   * The project is ignored here; the host uses it to choose the dialog's parent window.
   */
  protected DialogWrapper(@Nullable Project project, boolean modal) {
    myModal = modal;
  }

  protected void init() {
    // The panel sits in a stock JOptionPane with OK and Cancel, not the host's own dialog layout.
    JOptionPane pane = new JOptionPane(createCenterPanel(), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    myDialog = pane.createDialog(myTitle);
    myDialog.setModal(myModal);
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> close(Integer.valueOf(JOptionPane.OK_OPTION).equals(e.getNewValue())));
  }

  @Nullable
  protected abstract JComponent createCenterPanel();

  public void setTitle(String title) {
    myTitle = title;
  }

  @NotNull
  public Disposable getDisposable() {
    return myDisposable;
  }

  @NotNull
  public Promise<Boolean> showAndGetResult() {
    myDialog.setVisible(true);
    return myResult;
  }

  private void close(boolean ok) {
    myDialog.dispose();
    myResult.setResult(ok);
    Disposer.dispose(myDisposable);
  }
}
