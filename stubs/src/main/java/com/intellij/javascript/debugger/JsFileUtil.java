// Stands in for the host JavaScript debugger's JsFileUtil: tells a WebKit runtime (e.g. node-webkit) from a browser.
package com.intellij.javascript.debugger;

import com.intellij.ide.browsers.WebBrowser;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Locale;

public final class JsFileUtil {
  public static boolean isWebKitRuntime(@NotNull WebBrowser browser) {
    return browser.getPath() != null && new File(browser.getPath()).getName().toLowerCase(Locale.ROOT).contains("webkit");
  }
}
