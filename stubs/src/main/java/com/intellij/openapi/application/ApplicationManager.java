// Stands in for the host's ApplicationManager: creates the one application on first use.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
  private static ApplicationImpl ourApplication;

  public static Application getApplication() {
    synchronized (ApplicationManager.class) {
      if (ourApplication != null) return ourApplication;
      ourApplication = new ApplicationImpl();
    }
    ourApplication.load();
    return ourApplication;
  }
}
