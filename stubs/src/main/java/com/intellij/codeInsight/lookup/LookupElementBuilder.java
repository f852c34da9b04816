// Stands in for the host's LookupElementBuilder; no completion popup is here to show an icon or tail text.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private String myTypeText;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  @NotNull
  public static LookupElementBuilder create(Object lookupObject, String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  @NotNull
  public LookupElementBuilder withTypeText(String typeText) {
    // Changes this builder in place, unlike the host's immutable one, which returns a changed
    // copy.
    myTypeText = typeText;
    return this;
  }

  @NotNull
  public LookupElementBuilder withIcon(Icon icon) {
    return this;
  }

  @NotNull
  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    return this;
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }
}
