/*
 * Tracks browsers that connect back to the IDE over a JSON-RPC WebSocket, and lets callers wait
 * for, find, launch and send commands to them. The nested handshake handler fills in the manager's
 * server and rpcServer fields when the WebSocket server is created. On each connection the handler
 * tags the client with a BrowserQualifier and completes every promise in pendingActions waiting
 * for that qualifier. Callers get such promises from getConnectedBrowser. attachInspector and
 * openUrl need serverCreated to have run first.
 */
package com.intellij.javascript.debugger.browserConnection;

import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.ide.browsers.WebBrowserManager;
import com.intellij.javascript.debugger.JsFileUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.util.ArrayUtil;
import com.intellij.util.EventDispatcher;
import com.intellij.util.containers.ConcurrentMultiMap;

import io.netty.handler.codec.http.FullHttpRequest;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.io.jsonRpc.Client;
import org.jetbrains.io.jsonRpc.ClientListener;
import org.jetbrains.io.jsonRpc.ClientManager;
import org.jetbrains.io.jsonRpc.JsonRpcServer;
import org.jetbrains.io.jsonRpc.JsonRpcServerKt;
import org.jetbrains.io.jsonRpc.MessageServer;
import org.jetbrains.io.webSocket.WebSocketHandshakeHandler;

public class BrowserConnectionManager {
  private static final Logger LOG = Logger.getInstance(BrowserConnectionManager.class);

  /**
   * Per-client tag holding the browser kind: set in connected, cleared in disconnected, and read
   * by findConnectedBrowser and getBrowser.
   */
  private static final Key<BrowserQualifier> BROWSER_KEY = Key.create("browser");

  /**
   * Both stay null until serverCreated runs; the lookup methods treat a null server as "no
   * clients", while attachInspector and openUrl assert rpcServer.
   */
  @Nullable private ClientManager server;
  @Nullable private JsonRpcServer rpcServer;

  /**
   * Promises handed out by getConnectedBrowser, keyed by qualifier; one qualifier can have several
   * waiters. They are taken out all at once when a matching browser connects, or one by one when
   * rejected.
   */
  private final ConcurrentMultiMap<BrowserQualifier, AsyncPromise<Client>> pendingActions = new ConcurrentMultiMap<>();

  private final EventDispatcher<ClientListener> webSocketServerListenerEventDispatcher = EventDispatcher.create(ClientListener.class);

  public static BrowserConnectionManager getInstance() {
    return ServiceManager.getService(BrowserConnectionManager.class);
  }

  @Nullable
  private static String safeGet(String component, @Nullable Map<String, List<String>> map) {
    if (map == null) {
      return null;
    }
    List<String> strings = map.get(component);
    if (strings == null || strings.isEmpty()) {
      return null;
    }
    else {
      return strings.get(0);
    }
  }

  public void addWebSocketServerListener(@NotNull ClientListener listener, @NotNull Disposable disposable) {
    webSocketServerListenerEventDispatcher.addListener(listener, disposable);
  }

  public boolean hasConnections() {
    // Always false before the WebSocket server exists.
    return server != null && server.hasClients();
  }

  @Nullable
  public JsonRpcServer getRpcServer() {
    return rpcServer;
  }

  @NotNull
  public Promise<Client> getConnectedBrowser(@NotNull WebBrowser browser, @Nullable Disposable parentDisposable) {
    // An already connected browser yields a resolved promise and registers no pending entry.
    Client connectedBrowser = findConnectedBrowser(browser);
    if (connectedBrowser != null) {
      return Promise.resolve(connectedBrowser);
    }

    BrowserQualifier browserQualifier = browserToQualifier(browser);
    AsyncPromise<Client> asyncResult = new AsyncPromise<>();
    pendingActions.putValue(browserQualifier, asyncResult);
    // Rejection removes the entry so pendingActions does not keep promises that can no longer be
    // completed.
    asyncResult.rejected(throwable -> {
      pendingActions.remove(browserQualifier, asyncResult);
    });
    // Disposing the parent rejects the promise, which in turn removes it from pendingActions
    // through the handler above.
    if (parentDisposable != null) {
      Disposer.register(parentDisposable, new Disposable() {
        @Override
        public void dispose() {
          asyncResult.setError("rejected");
        }
      });
    }
    return asyncResult;
  }

  @Nullable
  public Client findConnectedBrowser(@NotNull WebBrowser browser) {
    if (server == null) {
      return null;
    }

    BrowserQualifier browserQualifier = browserToQualifier(browser);
    // Matching is by qualifier, not by the exact WebBrowser, so two configured Chrome browsers
    // both match the same connected Chrome client.
    return findClient(client -> browserQualifier.equals(BROWSER_KEY.get(client)));
  }

  @Nullable
  public WebBrowser getBrowser(@NotNull Client client) {
    BrowserQualifier browserQualifier = BROWSER_KEY.get(client);
    return browserQualifier == null ? null : qualifierToBrowser(browserQualifier);
  }

  @Nullable
  public Client findClient(@NotNull Condition<Client> condition) {
    if (server == null) {
      return null;
    }

    Ref<Client> result = Ref.create();
    // The callback returns true only while no client has matched, so later clients cannot
    // overwrite the first match.
    server.forEachClient(client -> {
      if (condition.value(client)) {
        result.set(client);
      }
      return result.isNull();
    });
    return result.get();
  }

  @NotNull
  public static BrowserQualifier browserToQualifier(@NotNull WebBrowser browser) {
    // Yandex and Dartium are checked before the family switch so they get their own qualifiers;
    // any family not listed below, Chrome included, maps to CHROME.
    if (WebBrowserManager.isYandexBrowser(browser)) {
      return BrowserQualifier.YANDEX;
    }
    if (WebBrowserManager.isDartium(browser)) {
      return BrowserQualifier.DARTIUM;
    }

    switch (browser.getFamily()) {
      case FIREFOX:
        return BrowserQualifier.FIREFOX;
      case EXPLORER:
        return BrowserQualifier.EXPLORER;
      case SAFARI:
        return BrowserQualifier.SAFARI;
      case OPERA:
        return BrowserQualifier.OPERA;
      default:
        return BrowserQualifier.CHROME;
    }
  }

  @NotNull
  private static WebBrowser qualifierToBrowser(@NotNull BrowserQualifier browserQualifier) {
    // Inverse of browserToQualifier: picks a configured browser to stand for a connected client's
    // qualifier.
    WebBrowserManager browserManager = WebBrowserManager.getInstance();
    switch (browserQualifier) {
      case CHROME:
        return browserManager.getFirstBrowser(BrowserFamily.CHROME);
      case YANDEX:
      case DARTIUM: {
        Condition<WebBrowser> condition = browser -> {
          if (browser.getFamily().equals(BrowserFamily.CHROME)) {
            if (browserQualifier == BrowserQualifier.DARTIUM) {
              return WebBrowserManager.isDartium(browser);
            }
            else if (browserQualifier == BrowserQualifier.YANDEX) {
              return WebBrowserManager.isYandexBrowser(browser);
            }
          }
          return false;
        };

        // Tries the lookup with the flag set first, then without it; if both are empty, the first
        // Chrome browser is used instead.
        List<WebBrowser> browsers = browserManager.getBrowsers(condition, true);
        if (browsers.isEmpty()) {
          browsers = browserManager.getBrowsers(condition, false);
        }
        return browsers.isEmpty() ? browserManager.getFirstBrowser(BrowserFamily.CHROME) : browsers.get(0);
      }
      case FIREFOX:
        return browserManager.getFirstBrowser(BrowserFamily.FIREFOX);
      case OPERA:
        return browserManager.getFirstBrowser(BrowserFamily.OPERA);
      case EXPLORER:
        return browserManager.getFirstBrowser(BrowserFamily.EXPLORER);
      case SAFARI:
        return browserManager.getFirstBrowser(BrowserFamily.SAFARI);
      default:
        throw new IllegalStateException();
    }
  }

  @NotNull
  public Promise<?> ensureExtensionInstalled(@NotNull WebBrowser browser, @Nullable Project project) {
    // No install step is needed when the browser is already connected or is a WebKit runtime; a
    // browser with no connector gives a rejected promise.
    if (findConnectedBrowser(browser) != null || JsFileUtil.isWebKitRuntime(browser)) {
      return Promises.resolvedPromise();
    }

    BrowserConnector connector = BrowserConnector.get(browser);
    return connector == null ? Promises.rejectedPromise() : connector.ensureExtensionInstalled(browser, project);
  }

  public void launchBrowser(@NotNull WebBrowser browser, @Nullable Project project) {
    if (findConnectedBrowser(browser) != null) {
      return;
    }

    BrowserConnector connector = BrowserConnector.get(browser);
    // Without a connector the browser is still launched, just with no extra parameters.
    String[] parameters = connector == null ? ArrayUtil.EMPTY_STRING_ARRAY : connector.getLaunchParameters();
    BrowserLauncher.getInstance().browseUsingPath(null, null, browser, project, false, parameters);
  }

  @NotNull
  public Promise<Double> attachInspector(@NotNull Client client, @NotNull CharSequence url, boolean usePreliminaryPage) {
    // Only valid after serverCreated; the result is the promise of the remote Debugger.attach
    // call.
    assert rpcServer != null;
    return rpcServer.call(client, "Debugger", "attach", url, usePreliminaryPage);
  }

  public void openUrl(Client client, CharSequence url) {
    assert rpcServer != null;
    // Unlike attachInspector, this uses send, so no result comes back.
    rpcServer.send(client, "Dom", "openUrl", url);
  }

  /**
   * Handshake handler for the WebSocket endpoint; it writes into the shared manager instance
   * rather than keeping state of its own.
   */
  static final class BrowserConnectionRequestHandler extends WebSocketHandshakeHandler {
    @Override
    protected void serverCreated(@NotNull ClientManager server) {
      BrowserConnectionManager browserConnectionManager = getInstance();
      // Each server creation replaces both fields on the manager.
      browserConnectionManager.server = server;
      browserConnectionManager.rpcServer = new JsonRpcServer(server);
      JsonRpcServerKt.registerFromEp(browserConnectionManager.rpcServer);
    }

    @Override
    public boolean isSupported(@NotNull FullHttpRequest request) {
      // Only requests whose URI carries the jsonRpc prefix are handled here.
      return super.isSupported(request) && checkPrefix(request.uri(), "jsonRpc");
    }

    @NotNull
    @Override
    protected MessageServer getMessageServer() {
      return getInstance().rpcServer;
    }

    @Override
    public void connected(@NotNull Client client, @Nullable Map<String, List<String>> parameters) {
      // Listeners run before this method tags the client, so getBrowser called from them does not
      // yet see this connection's qualifier.
      getInstance().webSocketServerListenerEventDispatcher.getMulticaster().connected(client, parameters);

      // "v" carries the extension version; "f" carries either a qualifier name or a user agent
      // string.
      String version = safeGet("v", parameters);
      String uas = safeGet("f", parameters);

      LOG.info("Browser connected: version " + version + ", " + uas);

      // either a qualifier name or a user agent string to guess the browser from
      BrowserQualifier browserQualifier;
      // With no "f" the client is taken as CHROME. An exact enum name such as "FIREFOX" is used
      // directly; otherwise the user agent is tested for YaBrowser/, (Dart) and then " OPR/" in
      // that order, the first hit wins, and anything else falls back to CHROME.
      if (uas == null) {
        browserQualifier = BrowserQualifier.CHROME;
      }
      else {
        try {
          browserQualifier = BrowserQualifier.valueOf(uas);
        }
        catch (IllegalArgumentException ignored) {
          if (uas.contains("YaBrowser/")) {
            browserQualifier = BrowserQualifier.YANDEX;
          }
          else if (uas.contains("(Dart)")) {
            browserQualifier = BrowserQualifier.DARTIUM;
          }
          else if (uas.contains(" OPR/")) {
            browserQualifier = BrowserQualifier.OPERA;
          }
          else {
            browserQualifier = BrowserQualifier.CHROME;
          }
        }
      }

      BROWSER_KEY.set(client, browserQualifier);

      BrowserConnector connector = BrowserConnector.get(browserQualifier);
      // The client keeps its tag, but pending promises for this qualifier stay unresolved.
      if (connector == null) {
        LOG.warn("No connector for " + uas);
        return;
      }

      WebBrowser browser = qualifierToBrowser(browserQualifier);
      connector.checkVersion(browser, version, null);

      // remove takes every waiter for the qualifier in one step, so each is resolved once. A
      // failure in one promise is logged and does not stop the rest.
      Collection<AsyncPromise<Client>> asyncResults = getInstance().pendingActions.remove(browserQualifier);
      if (asyncResults != null) {
        for (AsyncPromise<Client> asyncResult : asyncResults) {
          try {
            asyncResult.setResult(client);
          }
          catch (Throwable e) {
            LOG.error(e);
          }
        }
      }
    }

    @Override
    public void disconnected(@NotNull Client client) {
      getInstance().webSocketServerListenerEventDispatcher.getMulticaster().disconnected(client);

      // Listeners are told before the tag is cleared; after clearing, findConnectedBrowser no
      // longer matches this client.
      BrowserQualifier browserQualifier = BROWSER_KEY.get(client);
      if (browserQualifier != null) {
        BROWSER_KEY.set(client, null);
        LOG.info("Browser disconnected: " + browserQualifier);
      }
    }
  }
}
