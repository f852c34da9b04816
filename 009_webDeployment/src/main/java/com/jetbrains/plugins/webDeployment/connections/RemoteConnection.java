/*
 * Base for a pooled connection. It fixes the root name at construction and leaves file system
 * access, release, cloning and running server operations to subclasses. The runnable form of
 * executeServerOperation adapts to the computable form by returning null, so a subclass implements
 * only one.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One connection of a pool to a server's file system. */
public abstract class RemoteConnection {
  @NotNull private final FileName myRootName;

  protected RemoteConnection(@NotNull FileName rootName) {
    myRootName = rootName;
  }

  @NotNull
  public FileName getRootName() {
    return myRootName;
  }

  /**
   * Nullable, so callers must handle a connection that has no file system at hand.
   */
  @Nullable
  public abstract FileSystem getFileSystem();

  public abstract void release();

  public abstract <T> T executeServerOperation(ThrowableComputable<T, FileSystemException> computable, @Nullable ProgressIndicator pi)
    throws FileSystemException;

  public void executeServerOperation(@NotNull ThrowableRunnable<FileSystemException> runnable, @Nullable ProgressIndicator pi) throws FileSystemException {
    executeServerOperation(() -> {
      runnable.run();
      return null;
    }, pi);
  }

  @Override
  public abstract RemoteConnection clone();
}
