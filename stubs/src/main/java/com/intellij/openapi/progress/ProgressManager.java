// Stands in for the host's ProgressManager: no task runs under a progress here, so nothing is ever cancelled.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() {
  }
}
