/*
 * Overwrite policy shared as one INSTANCE. A local file unchanged since its last transfer may be
 * overwritten at once; a changed one may be overwritten only if the owner answers yes.
 */
package com.jetbrains.plugins.webDeployment;

import java.io.File;

public final class AlwaysAsk implements IgnoreOverwritingStrategy {
  public static final AlwaysAsk INSTANCE = new AlwaysAsk();

  @Override
  public boolean mayOverwrite(ExecutionContext context, File local) {
    return !ProjectDeploymentRevisionTracker.getInstance(context.project).isChangedSinceTransfer(local)
           || context.owner.promptYesNo(WDBundle.message("overwrite.changed.file", local), WDBundle.message("overwrite.changed.file.title"), null);
  }
}
