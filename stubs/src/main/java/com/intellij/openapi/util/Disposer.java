// Stands in for the host's Disposer: a tree of disposables, children disposed before their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<>();
  private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new WeakHashMap<>());

  private Disposer() {
  }

  @NotNull
  public static Disposable newDisposable() {
    return new Disposable() {
      @Override
      public void dispose() {
      }
    };
  }

  public static void register(@NotNull Disposable parent, @NotNull Disposable child) {
    synchronized (ourChildren) {
      if (ourDisposed.contains(parent)) throw new IllegalStateException("Parent is already disposed: " + parent);
      Disposable oldParent = ourParents.put(child, parent);
      if (oldParent != null) ourChildren.get(oldParent).remove(child);
      ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }
  }

  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> children;
    synchronized (ourChildren) {
      if (!ourDisposed.add(disposable)) return;
      children = ourChildren.remove(disposable);
      Disposable parent = ourParents.remove(disposable);
      if (parent != null && ourChildren.containsKey(parent)) ourChildren.get(parent).remove(disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) {
        // An exception from a child stops this loop and leaves the later children undisposed; the
        // host disposes the rest and rethrows afterwards.
        dispose(children.get(i));
      }
    }
    disposable.dispose();
  }
}
