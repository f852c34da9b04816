// Stands in for the host's Disposable.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
