// Stands in for the host's ResolveCache: results kept per reference (the stand-in's PSI never changes).
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

public class ResolveCache {
  private final Map<PsiReference, Object> myResults = new WeakHashMap<>();

  public static ResolveCache getInstance(Project project) {
    return project.getService(ResolveCache.class);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <TRef extends PsiReference, TResult> TResult resolveWithCaching(TRef ref, AbstractResolver<TRef, TResult> resolver,
                                                                                      boolean needToPreventRecursion, boolean incompleteCode) {
    // needToPreventRecursion is ignored, and a result is kept until its reference is
    // garbage-collected, whereas IntelliJ's ResolveCache guards against recursive resolution and
    // drops cached results when the PSI changes.
    if (!myResults.containsKey(ref)) myResults.put(ref, resolver.resolve(ref, incompleteCode));
    return (TResult)myResults.get(ref);
  }

  public interface AbstractResolver<TRef extends PsiReference, TResult> {
    TResult resolve(TRef ref, boolean incompleteCode);
  }
}
