package com.intellij.javascript.debugger.browserConnection;

import com.intellij.ide.browsers.WebBrowser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/** Connects a browser to the IDE through the browser's extension, which opens the JSON-RPC WebSocket. */
public class BrowserConnector {
  private static final Logger LOG = Logger.getInstance(BrowserConnector.class);

  /** The oldest major version of the extension that speaks the IDE's protocol. */
  public static final int MIN_EXTENSION_VERSION = 1;

  // Chromium-based browsers share one extension; Firefox has its own. Explorer and Safari have none.
  private static final BrowserConnector CHROMIUM = new BrowserConnector("--no-first-run", "--no-default-browser-check");
  private static final BrowserConnector FIREFOX = new BrowserConnector();

  private final String[] myLaunchParameters;

  private BrowserConnector(@NotNull String... launchParameters) {
    myLaunchParameters = launchParameters;
  }

  @Nullable
  public static BrowserConnector get(@NotNull WebBrowser browser) {
    return get(BrowserConnectionManager.browserToQualifier(browser));
  }

  @Nullable
  public static BrowserConnector get(@NotNull BrowserQualifier qualifier) {
    switch (qualifier) {
      case FIREFOX:
        return FIREFOX;
      case EXPLORER:
      case SAFARI:
        return null;
      default:
        return CHROMIUM;
    }
  }

  @NotNull
  public String[] getLaunchParameters() {
    return myLaunchParameters.clone();
  }

  /** Waits for the extension to connect; the wait is rejected when the project is disposed. */
  @NotNull
  public Promise<?> ensureExtensionInstalled(@NotNull WebBrowser browser, @Nullable Project project) {
    LOG.info("Waiting for the IDE extension of " + browser + " to connect; install it in the browser if it is missing");
    return BrowserConnectionManager.getInstance().getConnectedBrowser(browser, project);
  }

  /** Warns, and gives false, when the connected extension names no version or a major version older than the protocol needs. */
  public boolean checkVersion(@NotNull WebBrowser browser, @Nullable String version, @Nullable Project project) {
    String major = version == null ? "" : version.replaceAll("\\D.*", "");
    if (!major.isEmpty() && Integer.parseInt(major) >= MIN_EXTENSION_VERSION) return true;
    LOG.warn("The IDE extension of " + browser + " is outdated (version " + version + "); update it to " + MIN_EXTENSION_VERSION + ".0 or later");
    return false;
  }
}
