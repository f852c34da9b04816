// Stands in for the host's ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
}
