// Stands in for the host's BrowserSpecificSettings: the settings one browser family adds to a browser.
package com.intellij.ide.browsers;

public abstract class BrowserSpecificSettings {
}
