// Stands in for the host's process handler: starts the command line; from startNotify on, reports output as it arrives, then the exit.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OSProcessHandler {
  private final Process myProcess;
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  public OSProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
  }

  public void addProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    // Listeners get no startNotified event here, unlike the host, whose startNotify tells each one
    // the process started.
    Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT), err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    new Thread(() -> {
      try {
        int exitCode = myProcess.waitFor();
        out.join();
        err.join();
        myExitCode = exitCode;
        for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(null, exitCode));
      }
      catch (InterruptedException ignored) {
      }
      myTerminated.countDown();
    }).start();
  }

  private Thread read(InputStream stream, Key<?> outputType) {
    Thread thread = new Thread(() -> {
      char[] buffer = new char[8192];
      // Decodes with the platform's default charset, while the host decodes with the command
      // line's charset.
      try (Reader reader = new InputStreamReader(stream)) {
        for (int n; (n = reader.read(buffer)) >= 0; ) notifyTextAvailable(new String(buffer, 0, n), outputType);
      }
      catch (IOException ignored) {
      }
    });
    thread.start();
    return thread;
  }

  public void notifyTextAvailable(@NotNull String text, @NotNull Key<?> outputType) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(text, 0), outputType);
  }

  public OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }

  public void destroyProcess() {
    myProcess.destroy();
  }

  public boolean waitFor(long timeoutMillis) {
    try {
      return myTerminated.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean waitFor() {
    return waitFor(Long.MAX_VALUE);
  }

  public Integer getExitCode() {
    return myExitCode;
  }
}
