/*
 * Project service that owns a console. printWithTimestamp finds the project's instance and prints
 * one line to it, prefixed with the local time.
 */
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.execution.ui.*;
import com.intellij.openapi.project.Project;
import com.jetbrains.plugins.webDeployment.config.*;

import java.time.LocalTime;

public class FileTransferToolWindow {
  private final ConsoleView myConsole = new ConsoleView();

  public ConsoleView getConsole() {
    return myConsole;
  }

  /** In detail, the line names its server. */
  public static void printWithTimestamp(Project project, Deployable server, String message, ConsoleViewContentType type, PublishConfig.TraceLevel level) {
    // withNano(0) drops fractions of a second, and LocalTime.toString then omits zero seconds, so
    // 14:03:00 prints as [14:03]. At DETAILS the server name follows, as in [14:03:07] web1:
    // message.
    String prefix = "[" + LocalTime.now().withNano(0) + "] " + (level == PublishConfig.TraceLevel.DETAILS ? server.getName() + ": " : "");
    project.getService(FileTransferToolWindow.class).myConsole.print(prefix + message + "\n", type);
  }
}
