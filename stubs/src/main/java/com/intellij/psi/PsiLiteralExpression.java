// Stands in for the host's Java string literal; its text is the source, quotes included.
package com.intellij.psi;

import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.Nullable;

public class PsiLiteralExpression extends PsiElementBase implements PsiLanguageInjectionHost {
  public PsiLiteralExpression(String text) {
    super(text);
  }

  @Nullable
  public Object getValue() {
    // Every literal is read here as a quoted string, while the host also returns numbers, chars
    // and booleans.
    String text = getText();
    StringBuilder result = new StringBuilder();
    for (int i = 1; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '\\') {
        c = text.charAt(++i);
        int escape = "btnfr".indexOf(c);
        if (escape >= 0) c = "\b\t\n\f\r".charAt(escape);
        else if (c == 'u') c = (char)Integer.parseInt(text.substring(i + 1, (i += 4) + 1), 16);
      }
      result.append(c);
    }
    return result.toString();
  }
}
