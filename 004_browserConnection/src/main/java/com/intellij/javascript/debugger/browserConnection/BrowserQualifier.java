package com.intellij.javascript.debugger.browserConnection;

/** The browser a connected client runs in; a client may name it exactly in its "f" parameter. */
public enum BrowserQualifier {
  CHROME, FIREFOX, EXPLORER, SAFARI, OPERA, YANDEX, DARTIUM
}
