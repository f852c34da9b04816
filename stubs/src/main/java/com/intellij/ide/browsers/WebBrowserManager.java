// Stands in for the host's WebBrowserManager: the configured browsers, one default per family first.
package com.intellij.ide.browsers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebBrowserManager {
  private final List<WebBrowser> myBrowsers = new CopyOnWriteArrayList<>();

  public WebBrowserManager() {
    for (BrowserFamily family : BrowserFamily.values()) {
      // Each family gets one active browser named from its constant, with the lowercased name as
      // its path, so CHROME gives "Chrome" at "chrome". The IntelliJ Platform's manager instead
      // loads the user's configured browser list.
      String name = family.name().charAt(0) + family.name().substring(1).toLowerCase(Locale.ROOT);
      addBrowser(family, name, name.toLowerCase(Locale.ROOT), true);
    }
  }

  @NotNull
  public static WebBrowserManager getInstance() {
    return ServiceManager.getService(WebBrowserManager.class);
  }

  @NotNull
  public WebBrowser addBrowser(@NotNull BrowserFamily family, @NotNull String name, @Nullable String path, boolean active) {
    WebBrowser browser = new WebBrowser(family, name, path, active);
    myBrowsers.add(browser);
    return browser;
  }

  @Nullable
  public WebBrowser getFirstBrowser(@NotNull BrowserFamily family) {
    List<WebBrowser> browsers = getBrowsers(browser -> browser.getFamily() == family, true);
    return browsers.isEmpty() ? null : browsers.get(0);
  }

  @NotNull
  public List<WebBrowser> getBrowsers(@NotNull Condition<WebBrowser> condition, boolean onlyActive) {
    List<WebBrowser> result = new ArrayList<>();
    for (WebBrowser browser : myBrowsers) {
      if ((!onlyActive || browser.isActive()) && condition.value(browser)) result.add(browser);
    }
    return result;
  }

  public static boolean isYandexBrowser(@NotNull WebBrowser browser) {
    return isChromeNamed(browser, "yandex");
  }

  public static boolean isDartium(@NotNull WebBrowser browser) {
    return isChromeNamed(browser, "dartium");
  }

  private static boolean isChromeNamed(WebBrowser browser, String marker) {
    return browser.getFamily() == BrowserFamily.CHROME &&
           (browser.getName() + " " + browser.getPath()).toLowerCase(Locale.ROOT).contains(marker);
  }
}
