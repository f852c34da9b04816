// Stands in for the host's command line: executable, parameters, working directory and environment, started as a process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.*;

public class GeneralCommandLine {
  private String myExePath;
  private File myWorkDirectory;
  private final List<String> myParameters = new ArrayList<>();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  public GeneralCommandLine(@NotNull String... command) {
    if (command.length > 0) myExePath = command[0];
    myParameters.addAll(Arrays.asList(command).subList(Math.min(1, command.length), command.length));
  }

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(@NotNull String exePath) {
    myExePath = exePath;
  }

  @NotNull
  public GeneralCommandLine withWorkDirectory(@Nullable String path) {
    myWorkDirectory = path == null ? null : new File(path);
    return this;
  }

  public void addParameter(@NotNull String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(@NotNull String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  @NotNull
  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  @NotNull
  public Process createProcess() throws ExecutionException {
    // With no executable, as after an empty constructor, the null first element makes start throw
    // NullPointerException, and it escapes unwrapped. The host instead throws ExecutionException
    // saying no executable was given.
    ProcessBuilder builder = new ProcessBuilder(buildCommand()).directory(myWorkDirectory);
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  @NotNull
  protected List<String> buildCommand() {
    List<String> command = new ArrayList<>(myParameters);
    command.add(0, myExePath);
    return command;
  }
}
