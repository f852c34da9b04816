// Stands in for the host's WebBrowser: one browser the user configured, with its family and executable.
package com.intellij.ide.browsers;

import com.intellij.ide.browsers.chrome.ChromeSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebBrowser {
  private final BrowserFamily myFamily;
  private final String myName;
  private final String myPath;
  private final boolean myActive;
  private final BrowserSpecificSettings mySpecificSettings;

  public WebBrowser(@NotNull BrowserFamily family, @NotNull String name, @Nullable String path, boolean active) {
    myFamily = family;
    myName = name;
    myPath = path;
    myActive = active;
    // Only Chrome gets settings here. The host also gives Firefox its own FirefoxSettings, where
    // this stub gives null.
    mySpecificSettings = family == BrowserFamily.CHROME ? new ChromeSettings() : null;
  }

  @NotNull
  public BrowserFamily getFamily() {
    return myFamily;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public String getPath() {
    return myPath;
  }

  public boolean isActive() {
    return myActive;
  }

  @Nullable
  public BrowserSpecificSettings getSpecificSettings() {
    return mySpecificSettings;
  }

  @Override
  public String toString() {
    return myName;
  }
}
