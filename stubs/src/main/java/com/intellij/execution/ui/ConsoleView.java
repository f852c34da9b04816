// Stands in for the host's console: keeps the text printed to it or by the process it is attached to.
package com.intellij.execution.ui;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class ConsoleView {
  private final StringBuffer myText = new StringBuffer();

  public void attachToProcess(@NotNull OSProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        myText.append(event.getText());
      }
    });
  }

  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    myText.append(text);
  }

  @NotNull
  public String getText() {
    return myText.toString();
  }
}
