/*
 * Makes sure a deployable has a username and password before use, asking the user through a login
 * dialog when none are stored and then writing the entered credentials back to the deployable. The
 * public overloads only decide whether the caller runs on the event dispatch thread and how the
 * dialog is built, then all meet in one private method. Concurrent non-modal callers for the same
 * deployable are coalesced through the static LOGIN_SERVERS map: the first caller shows the
 * dialog, and later ones park on the map's monitor until the result is copied into their own
 * AuthPair.
 */
package com.jetbrains.plugins.webDeployment.ui.auth;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.AuthType;
import com.intellij.util.concurrency.Semaphore;
import com.jetbrains.plugins.webDeployment.ConnectionOwner;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.config.Deployable;

import gnu.trove.THashMap;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("MethodMayBeStatic")
public class AuthHelper {

  private static final Logger LOG = Logger.getInstance(AuthHelper.class);

  /**
   * Mutable holder for one caller's dialog result; it has no equals override, so the waiting list
   * finds each caller's pair by identity.
   */
  private static class AuthPair {
    public String username;
    public String password;
    public boolean savePassword;
  }

  /**
   * Maps a deployable-and-modality key to the pairs of callers waiting on that key's dialog; a
   * present key means a dialog is already in progress. Every access synchronizes on the map
   * itself, which is also the monitor used for wait and notifyAll.
   */
  private static final Map<AuthKey, Collection<AuthPair>> LOGIN_SERVERS = new THashMap<>();

  /**
   * Equality uses the deployable id and the modal flag, so a modal and a non-modal request for the
   * same deployable each get their own dialog.
   */
  private static final class AuthKey {
    private final String myDeployableId;
    private final boolean myModal;

    private AuthKey(Deployable deployable, Boolean isModal) {
      myDeployableId = deployable.getId();
      myModal = isModal;
    }

    /**
     * A blank id can't tell deployables apart, so such keys bypass the shared map and always show
     * their own dialog.
     */
    public boolean isDescriptive() {
      return !StringUtil.isEmptyOrSpaces(myDeployableId);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      AuthKey authKey = (AuthKey)o;

      if (myModal != authKey.myModal) return false;
      if (myDeployableId != null ? !myDeployableId.equals(authKey.myDeployableId) : authKey.myDeployableId != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myDeployableId != null ? myDeployableId.hashCode() : 0;
      result = 31 * result + (myModal ? 1 : 0);
      return result;
    }
  }

  public static boolean ensureAuthSpecified(@Nullable Project project, @NotNull Deployable deployable, @NotNull Component component) {
    return ensureAuthSpecified(project, deployable, true, ConnectionOwnerFactory.createConnectionOwner(component));
  }

  public static boolean ensureAuthSpecified(@NotNull Deployable deployable, @Nullable Project project) {
    // On the dispatch thread the dialog is run in place as a modal one; otherwise it is marshalled
    // onto that thread.
    final boolean modal = ApplicationManager.getApplication().isDispatchThread();
    return ensureAuthSpecified(project, deployable, true, () -> new LoginDialog(deployable, project, modal), modal);
  }

  public static boolean ensureAuthSpecified(@Nullable Project project, @NotNull final Deployable deployable, @NotNull final ConnectionOwner connectionOwner) {
    boolean modal = ApplicationManager.getApplication().isDispatchThread();
    return ensureAuthSpecified(project, deployable, true, () -> LoginDialog.createInstance(deployable, connectionOwner, modal), modal);
  }

  public static boolean ensureAuthSpecified(@Nullable Project project,
                                            @NotNull final Deployable deployable,
                                            boolean applyCredentialsToPasswordSafe,
                                            @NotNull final ConnectionOwner connectionOwner) {
    boolean modal = ApplicationManager.getApplication().isDispatchThread();
    return ensureAuthSpecified(project, deployable, applyCredentialsToPasswordSafe, () -> LoginDialog.createInstance(deployable, connectionOwner, modal), modal);
  }

  private static boolean ensureAuthSpecified(@Nullable Project project, Deployable deployable,
                                             boolean applyCredentialsToPasswordSafe,
                                             Factory<LoginDialog> dialog, final boolean modal) {
    // Stored credentials skip the dialog entirely.
    if (deployable.hasCredentials()) {
      return true;
    }

    boolean needToShow = true;

    final AuthPair resultPair = new AuthPair();
    final AuthKey targetKey = new AuthKey(deployable, modal);

    if (targetKey.isDescriptive()) {
      synchronized (LOGIN_SERVERS) {
        Collection<AuthPair> refs = LOGIN_SERVERS.get(targetKey);
        // The first requester registers an empty waiting list and goes on to show the dialog
        // itself.
        if (refs == null) {
          needToShow = true;
          LOGIN_SERVERS.put(targetKey, new ArrayList<>());
        }
        else {
          // A modal caller is on the dispatch thread, which must not block here, and modal keys
          // never match non-modal ones, so a waiter has to be non-modal.
          LOG.assertTrue(!modal);
          needToShow = false;
          refs.add(resultPair);

          try {
            Collection<AuthPair> pairs;
            // The loop survives spurious wakeups: the dialog owner removes the key before
            // notifying, so waiting ends once the entry is gone. An interrupt ends the wait early
            // and leaves this pair's fields null, so the later check fails.
            while ((pairs = LOGIN_SERVERS.get(targetKey)) != null && pairs.contains(resultPair)) {
              LOGIN_SERVERS.wait();
            }
          }
          catch (InterruptedException ignore) {}
        }
      }
    }
    else {
      LOG.warn("Undescriptive auth key for " + deployable);
    }

    if (needToShow) {
      LOG.assertTrue(project != null || !deployable.isProjectLevel(), "Project '" + deployable.getName() + "' is project-level one. Please provide project.");

      final Semaphore done = new Semaphore();
      final Runnable runnable = () -> {
        LoginDialog d = dialog.create();
        d.showAndGetResult().done(ok -> {
          if (ok) {
            resultPair.username = d.getUsername();
            resultPair.password = d.getPassword();
            resultPair.savePassword = d.isSavePassword();

            LOG.assertTrue(!d.isSavePassword() || d.getPassword() != null, "No password can't be saved");
          }

          if (targetKey.isDescriptive()) {
            synchronized (LOGIN_SERVERS) {
              // Removing the key before notifyAll ends the waiters' loops and lets the next
              // request start a fresh dialog. On cancel the copied fields are the untouched nulls,
              // so every waiter fails the check too.
              for (AuthPair pair : LOGIN_SERVERS.remove(targetKey)) {
                pair.username = resultPair.username;
                pair.password = resultPair.password;
                pair.savePassword = resultPair.savePassword;
              }
              LOGIN_SERVERS.notifyAll();
            }
          }
          if (!modal) done.up();
        });
      };
      // Off the dispatch thread the semaphore is lowered before scheduling and raised in the
      // result callback, so this thread blocks until the user has answered, not merely until the
      // dialog was opened.
      if (!modal) {
        done.down();
        ApplicationManager.getApplication().invokeAndWait(runnable);
        done.waitFor();
      }
      else {
        runnable.run();
      }
    }

    // A cancelled dialog leaves the username null, which ends here with false.
    if (!checkAuthInfoIsEnough(deployable.getAuthType(), resultPair)) return false;

    // An unchecked save-password box marks the credentials as memory only.
    deployable.setCredentials(new Credentials(resultPair.username, resultPair.password),
                              !resultPair.savePassword,
                              applyCredentialsToPasswordSafe,
                              false);

    return true;
  }

  /**
   * The username must be non-blank in every case; with the auth agent nothing else is needed. When
   * the password is to be saved only null is rejected, so savePassword true with password ""
   * passes, while with savePassword false a blank password such as "  " fails.
   */
  private static boolean checkAuthInfoIsEnough(@NotNull AuthType authType, @NotNull AuthPair authPair) {
    if (StringUtil.isEmptyOrSpaces(authPair.username)) return false;
    if (authType == AuthType.AUTH_AGENT) return true;
    if (authPair.savePassword) {
      if (authPair.password == null) {
        return false;
      }
    }
    else if (StringUtil.isEmptyOrSpaces(authPair.password)) {
      return false;
    }
    return true;
  }
}
