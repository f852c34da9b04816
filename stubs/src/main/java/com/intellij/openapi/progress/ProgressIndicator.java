// Stands in for the host's ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);

  void cancel();

  boolean isCanceled();

  /** Throws ProcessCanceledException once cancelled. */
  void checkCanceled();
}
