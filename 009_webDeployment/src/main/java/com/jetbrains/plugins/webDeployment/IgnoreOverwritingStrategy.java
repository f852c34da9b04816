/*
 * Decides whether a transfer may overwrite a given local file.
 */
package com.jetbrains.plugins.webDeployment;

import java.io.File;

public interface IgnoreOverwritingStrategy {
  boolean mayOverwrite(ExecutionContext context, File local);
}
