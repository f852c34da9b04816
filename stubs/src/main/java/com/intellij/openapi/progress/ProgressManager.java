// Stands in for the host's ProgressManager: runs a task on the calling thread, then its finishing step; nothing is ever cancelled.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;

public class ProgressManager {
  public static ProgressManager getInstance() {
    return ApplicationManager.getApplication().getService(ProgressManager.class);
  }

  public static void checkCanceled() {
  }

  public void run(Task task) {
    try {
      task.run(new ProgressIndicatorBase());
    }
    finally {
      task.onFinished();
    }
  }
}
