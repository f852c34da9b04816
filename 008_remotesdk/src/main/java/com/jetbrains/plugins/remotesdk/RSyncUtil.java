/*
 * Copies directories between the local machine and a remote host by running the external rsync
 * tool over ssh, and reports whether that tool is available. Upload and download normalize their
 * paths, build an rsync argument list from the credentials, then run it in a pseudo-terminal. A
 * listener watches the output, answers ssh prompts for passphrase, password and host-key
 * confirmation, feeds file names to the progress indicator, and stops the process on cancellation.
 * Availability depends on registry flags, the OS and a successful version check of rsync found on
 * PATH.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.ssh.SSHUtil;
import com.intellij.util.PathUtilRt;
import com.intellij.util.PlatformUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class RSyncUtil {
  private static final Logger LOG = Logger.getInstance(RSyncUtil.class);
  
  public static final String RSYNC = "rsync";
  /**
   * Compress, archive, recursive, verbose; the verbose file listing is what the listener shows as
   * progress.
   */
  public static final String RSYNC_OPTIONS = "-zarv";
  public static final String RSYNC_SSH_PORT_OPTION = "-e";
  /**
   * Formatted with the port, e.g. port 2222 gives "ssh -p 2222", which is passed as the value of
   * -e.
   */
  public static final String RSYNC_SSH_PORT_OPTION_VALUE = "ssh -p %s";
  /**
   * Milliseconds between cancellation checks while waiting for rsync to exit.
   */
  public static final int CHECK_CANCELLED_TIMEOUT = 200;
  public static final int DEFAULT_SSH_PORT = 22;

  private static boolean checkRsyncInstalled() {
    return checkCommandExists(RSYNC, "--version");
  }

  @NotNull
  public static List<String> externalToolSuggestion() {
    // Returns an empty list unless the rsync registry flag is on and the IDE is RubyMine;
    // otherwise the list holds rsync only when its version check fails.
    if (!Registry.is("ide.remote.interpreters.use.rsync")) return Collections.emptyList();
    if (!PlatformUtils.isRubyMine()) return Collections.emptyList();

    List<String> commandsToInstall = new ArrayList<String>();
    if (!checkRsyncInstalled()) {
      commandsToInstall.add(RSYNC);
    }
    return commandsToInstall;
  }

  /**
   * Requires the registry flag, an extra flag on Windows, and a working rsync. Because of
   * short-circuiting, the version process is spawned only when the flags allow it.
   */
  public static boolean canUseRSync() {
    return Registry.is("ide.remote.interpreters.use.rsync")
           && (!SystemInfo.isWindows || Registry.is("ide.remote.interpreters.rsync.enabled.on.windows"))
           && checkRsyncInstalled();
  }

  /**
   * Treats a command as present when it is found on PATH and the first line of its version output
   * does not say "command not found". An execution failure yields false.
   */
  private static boolean checkCommandExists(String command, String versionParameter) {
    try {
      File executablePath = PathEnvironmentVariableUtil.findInPath(command);
      if (executablePath == null) {
        return false;
      }
      
      GeneralCommandLine commandLine = new GeneralCommandLine(executablePath.getAbsolutePath(), versionParameter);
      String commandOutput = ScriptRunnerUtil.getProcessOutput(commandLine);
      // Only the first output line, such as a version banner, is inspected and logged.
      String firstLine = commandOutput.split("\n")[0];
      if (firstLine.matches(".*command not found.*")) {
        LOG.info(command + " not found");
        return false;
      }
      else {
        LOG.info(command + " version: " + firstLine);
        return true;
      }
    }
    catch (ExecutionException e) {
      LOG.error("Error during execution of command" + command);
    }

    return false;
  }

  public static void uploadWithRSync(String localPath,
                              String remotePath,
                              RemoteSdkCredentials credentials,
                              @NotNull ProgressIndicator progressIndicator) throws ExecutionException {
    // When the remote path already ends with the local directory's name, that name is dropped,
    // because rsync creates the source directory under the target. For example, local /a/proj and
    // remote /srv/proj become target /srv/ instead of /srv/proj/proj.
    String remoteLastDirectoryName = PathUtilRt.getFileName(remotePath);
    if (remoteLastDirectoryName.equals(PathUtilRt.getFileName(localPath))) {
      remotePath = remotePath.substring(0, remotePath.length() - remoteLastDirectoryName.length());
    }
    
    Pair<String, String[]> commandAndParameters = getRSyncCommandAndParameters(localPath, remotePath, credentials, true);
    runAndListenBashCommand(commandAndParameters.first, commandAndParameters.second, progressIndicator, credentials);
  }

  public static void downloadWithRSync(String localPath,
                                String remotePath,
                                RemoteSdkCredentials credentials,
                                @NotNull ProgressIndicator progressIndicator) throws ExecutionException {
    // A trailing separator makes rsync copy the remote directory's contents rather than the
    // directory itself, e.g. /srv/proj becomes /srv/proj/.
    if (!remotePath.endsWith(File.separator)) {
      remotePath = remotePath + File.separator;
    }
    // The local target is created first so rsync has an existing directory to fill.
    FileUtil.createDirectory(new File(localPath));
    Pair<String, String[]> commandAndParameters = getRSyncCommandAndParameters(localPath, remotePath, credentials, false);
    runAndListenBashCommand(commandAndParameters.first, commandAndParameters.second, progressIndicator, credentials);
  }

  private static void runAndListenBashCommand(@NotNull String command,
                                              String[] parameters,
                                              @NotNull final ProgressIndicator progressIndicator,
                                              @NotNull final RemoteSdkCredentials credentials) throws ExecutionException {

    // Returns without doing anything when the command is not on PATH, so check availability first,
    // e.g. with canUseRSync.
    File executablePath = PathEnvironmentVariableUtil.findInPath(command);
    if (executablePath == null) {
      return;
    }

    // A pseudo-terminal is used because ssh asks for passwords and passphrases on a terminal; the
    // listener must see those prompts and answer through the process input.
    PtyCommandLine commandLine = new PtyCommandLine();
    commandLine.setConsoleMode(false);
    commandLine.setExePath(executablePath.getPath());
    commandLine.addParameters(parameters);

    final OSProcessHandler osProcessHandler = new OSProcessHandler(commandLine);
    assert osProcessHandler.getProcessInput() != null;

    // Shared with the listener, which types prompt answers into the terminal through it.
    final PrintWriter writer = new PrintWriter(osProcessHandler.getProcessInput());
    osProcessHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(final ProcessEvent event, final Key outputType) {
        // Cancellation is checked on every output chunk and kills the process instead of letting
        // the exception escape the listener callback.
        try {
          progressIndicator.checkCanceled();
        }
        catch (ProcessCanceledException e) {
          osProcessHandler.destroyProcess();
        }
        if (outputType == ProcessOutputTypes.STDOUT) {
          // Only stdout chunks containing a path separator, i.e. file names from the verbose
          // listing, replace the progress text.
          if (event.getText().contains(File.separator)) {
            progressIndicator.setText(event.getText());
          }
        }
        else if (outputType == ProcessOutputTypes.STDERR) {
          // Missing-file errors are left out of the log; all other stderr text is logged.
          if (!event.getText().contains("No such file or directory")) {
            LOG.info(event.getText());
          }
        }

        // Prompts are matched in this order: key passphrase, then any text ending in "password:",
        // then the host-key confirmation, which is always accepted with yes.
        if (SSHUtil.PASSPHRASE_PROMPT.matcher(event.getText()).matches()) {
          sendToTerminal(credentials.getPassphrase());
        }
        else if (event.getText().trim().toLowerCase(Locale.ENGLISH).endsWith("password:")) {
          // With no stored password, the user name is typed instead.
          String password = credentials.getPassword() != null ? credentials.getPassword() : credentials.getUserName();
          sendToTerminal(password);
        }
        else if (event.getText().contains("Are you sure you want to continue connecting")) {
          sendToTerminal("yes");
        }
      }

      private void sendToTerminal(String text) {
        // A null answer is sent as an empty line so the prompt still receives Enter; flushing
        // pushes it to the process at once.
        writer.println(text != null ? text : "");
        writer.flush();
      }
    });
    // Output delivery starts only after the listener is attached, so no early prompt is missed.
    osProcessHandler.startNotify();
    // Polls every 200 ms. A cancelled indicator destroys the process, and checkCanceled then
    // throws ProcessCanceledException out of this method.
    while (!osProcessHandler.waitFor(CHECK_CANCELLED_TIMEOUT)) {
      if (progressIndicator.isCanceled()) {
        osProcessHandler.destroyProcess();
      }
      progressIndicator.checkCanceled();
    }

    // A non-zero exit code is only logged, not raised, so a failed transfer returns normally to
    // the caller.
    osProcessHandler.waitFor();
    if (!(progressIndicator.isCanceled())
        && osProcessHandler.getExitCode() != null
        && osProcessHandler.getExitCode() != 0) {
      LOG.info("RSync exited with code: " + osProcessHandler.getExitCode());
    }
  }

  private static Pair<String, String[]> getRSyncCommandAndParameters(String localPath,
                                                                     String remotePath,
                                                                     RemoteSdkCredentials credentials,
                                                                     boolean isServerSideModification) {
    // Builds user@host:path, e.g. u@h:/srv/. isServerSideModification puts the local path first
    // for upload and last for download.
    String fullRemotePath = String.format("%s@%s:%s", credentials.getUserName(), credentials.getHost(), remotePath);
    String from, to;
    if (isServerSideModification) {
      from = localPath;
      to = fullRemotePath;
    }
    else {
      from = fullRemotePath;
      to = localPath;
    }
    // The ssh port option is added only for non-default ports. Port 2222 gives rsync -zarv -e "ssh
    // -p 2222" from to, while port 22 gives rsync -zarv from to.
    if (credentials.getPort() != DEFAULT_SSH_PORT) {
      return Pair.create(RSYNC, new String[]{
        RSYNC_OPTIONS, RSYNC_SSH_PORT_OPTION, String.format(RSYNC_SSH_PORT_OPTION_VALUE, credentials.getPort()), from, to});
    }
    return Pair.create(RSYNC, new String[]{RSYNC_OPTIONS, from, to});
  }
}
