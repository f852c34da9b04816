// Stands in for the host's CopyPasteManager: nothing here changes the clipboard, so its listeners are never called.
package com.intellij.openapi.ide;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public class CopyPasteManager {
  public interface ContentChangedListener {
  }

  @NotNull
  public static CopyPasteManager getInstance() {
    return new CopyPasteManager();
  }

  public void addContentChangedListener(@NotNull ContentChangedListener listener, @NotNull Disposable parentDisposable) {
  }
}
