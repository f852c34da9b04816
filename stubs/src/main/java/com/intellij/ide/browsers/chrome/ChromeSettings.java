// Stands in for the host's ChromeSettings: whether a Chrome-family browser runs with the user's own profile.
package com.intellij.ide.browsers.chrome;

import com.intellij.ide.browsers.BrowserSpecificSettings;

public final class ChromeSettings extends BrowserSpecificSettings {
  private boolean myUseCustomProfile;

  public boolean isUseCustomProfile() {
    return myUseCustomProfile;
  }

  public void setUseCustomProfile(boolean useCustomProfile) {
    myUseCustomProfile = useCustomProfile;
  }
}
