// Stands in for the host's BrowserFamily: the browser kinds a configured browser belongs to.
package com.intellij.ide.browsers;

public enum BrowserFamily {
  CHROME, FIREFOX, EXPLORER, SAFARI, OPERA
}
