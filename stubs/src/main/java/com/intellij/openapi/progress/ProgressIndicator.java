// Stands in for the host's ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  String getText();

  void setText(String text);

  void setText2(String text);

  void cancel();

  boolean isCanceled();

  void checkCanceled();
}
