// Stands in for the host's ObjectPattern: an instance test plus conditions, each call adding one.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<PatternCondition<? super T>> myConditions = new ArrayList<>();

  protected ObjectPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    for (PatternCondition<? super T> condition : myConditions) {
      if (!condition.accepts(myClass.cast(o), context)) return false;
    }
    return true;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    // This adds the condition to this same pattern and returns it, unlike the host, which returns
    // a new pattern and leaves this one unchanged, so every holder of a shared pattern here gains
    // each condition.
    myConditions.add(condition);
    return (Self)this;
  }

  @NotNull
  protected Self with(BiPredicate<T, ProcessingContext> test) {
    return with(new PatternCondition<T>(null) {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return test.test(t, context);
      }
    });
  }

  @NotNull
  public Self and(ElementPattern<?> pattern) {
    return with((t, context) -> pattern.accepts(t, context));
  }

  public static class Capture<T> extends ObjectPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
