/*
 * Exercises browser connections over the JSON-RPC WebSocket handler without a network: handshake
 * requests go straight into the registered request handler, outgoing frames are captured in a
 * list, and each test's clients are disconnected afterwards. The tests cover how a client's
 * browser is identified from its f parameter and how waiters for a browser are resolved or
 * rejected. They also cover when launching actually starts a browser, how inspector and URL calls
 * are framed, and which handshakes and extension versions are accepted.
 */
package com.intellij.javascript.debugger.browserConnection;

import com.google.gson.Gson;
import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.ide.browsers.WebBrowserManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Disposer;
import io.netty.handler.codec.http.*;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.io.jsonRpc.Client;
import org.jetbrains.io.jsonRpc.ClientListener;
import org.jetbrains.io.webSocket.WebSocketHandshakeHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class BrowserConnectionManagerTest {
  /**
   * Taken from the httpRequestHandler extensions, so the tests talk to the same handler instance
   * the IDE registers.
   */
  private static final WebSocketHandshakeHandler HANDLER = (WebSocketHandshakeHandler)ExtensionPointName.create("com.intellij.httpRequestHandler")
    .getExtensionList().stream().filter(h -> h instanceof BrowserConnectionManager.BrowserConnectionRequestHandler).findFirst().orElseThrow();
  private static final WebBrowserManager BROWSERS = WebBrowserManager.getInstance();
  /**
   * Both are Chrome-family browsers added so that user agents naming YaBrowser or Dart match a
   * browser of their own rather than plain Chrome.
   */
  private static final WebBrowser YANDEX = BROWSERS.addBrowser(BrowserFamily.CHROME, "Yandex", "/opt/yandex/browser", true);
  private static final WebBrowser DARTIUM = BROWSERS.addBrowser(BrowserFamily.CHROME, "Dartium", "/opt/dartium/chrome", true);

  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();
  private final BrowserConnectionManager myManager = BrowserConnectionManager.getInstance();
  /**
   * Collects each frame the handler writes for any client, in send order; index 0 is the first
   * frame sent in the test.
   */
  private final List<String> mySent = new CopyOnWriteArrayList<>();
  /**
   * Every client opened through connect, kept so that disconnect can close them after each test.
   */
  private final List<Client> myClients = new ArrayList<>();

  private Client connect(String uri) {
    // The second argument is the sink for outgoing text, so frames land in mySent instead of a
    // socket.
    Client client = HANDLER.process(handshake(uri), mySent::add);
    myClients.add(client);
    return client;
  }

  private static FullHttpRequest handshake(String uri) {
    FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, uri);
    // The Upgrade header makes the request a WebSocket handshake; without it isSupported rejects
    // even a /jsonRpc path.
    request.headers().set(HttpHeaderNames.UPGRADE, "websocket");
    return request;
  }

  @After
  public void disconnect() {
    // Closing all clients stops a browser connected in one test from resolving waiters or
    // suppressing launches in the next.
    myClients.forEach(HANDLER::disconnect);
  }

  @Test
  public void browserIsIdentifiedOnConnectAndForgottenOnDisconnect() {
    List<String> events = new ArrayList<>();
    Disposable disposable = Disposer.newDisposable();
    myManager.addWebSocketServerListener(new ClientListener() {
      @Override
      public void connected(Client client, Map<String, List<String>> parameters) {
        events.add("connected " + myManager.getBrowser(client));
      }

      @Override
      public void disconnected(Client client) {
        events.add("disconnected " + myManager.getBrowser(client));
      }
    }, disposable);
    // Traced: the exact qualifier OPERA picks Opera, OPR in the agent also picks Opera, YaBrowser
    // picks Yandex, (Dart) picks Dartium, and no f parameter falls back to the first Chrome
    // browser.
    String[] queries = {"?f=OPERA", "?f=Mozilla/5.0%20Chrome/74%20OPR/60", "?f=Mozilla/5.0%20YaBrowser/19.4%20Chrome", "?f=Mozilla/5.0%20(Dart)%20Chrome", ""};
    List<WebBrowser> expected = List.of(BROWSERS.getFirstBrowser(BrowserFamily.OPERA), BROWSERS.getFirstBrowser(BrowserFamily.OPERA), YANDEX, DARTIUM,
                                        BROWSERS.getFirstBrowser(BrowserFamily.CHROME));
    for (int i = 0; i < queries.length; i++) {
      assertSame(queries[i], expected.get(i), myManager.getBrowser(connect("/jsonRpc" + queries[i])));
    }
    // Client 0 disconnects while the listener is registered; client 1 disconnects after its
    // disposable is gone, so only one disconnect event is recorded.
    HANDLER.disconnect(myClients.get(0));
    Disposer.dispose(disposable);
    HANDLER.disconnect(myClients.get(1));
    assertNull(myManager.getBrowser(myClients.get(0)));
    // Listeners see no browser yet when connected fires but still see it when disconnected fires;
    // after that the browser is forgotten.
    assertEquals(List.of("connected null", "connected null", "connected null", "connected null", "connected null", "disconnected Opera"), events);
  }

  @Test
  public void waiterIsResolvedByTheBrowserThatConnectsUnlessRejectedFirst() throws Exception {
    WebBrowser chrome = BROWSERS.getFirstBrowser(BrowserFamily.CHROME);
    assertFalse(myManager.hasConnections());
    // This waiter has no parent; the next one is tied to a disposable and is rejected when that is
    // disposed, before any Chrome client connects.
    Promise<Client> waiting = myManager.getConnectedBrowser(chrome, null);
    Disposable parent = Disposer.newDisposable();
    Promise<Client> abandoned = myManager.getConnectedBrowser(chrome, parent);
    Disposer.dispose(parent);
    // A Firefox client must not satisfy a Chrome waiter.
    connect("/jsonRpc?f=FIREFOX");
    assertEquals(Promise.State.PENDING, waiting.getState());
    Client client = connect("/jsonRpc?f=CHROME");
    Client second = connect("/jsonRpc?f=CHROME");
    // The first matching client resolves the waiter; the second Chrome client is still tracked and
    // can be found.
    assertSame(client, waiting.blockingGet(1, TimeUnit.SECONDS));
    assertEquals(Promise.State.REJECTED, abandoned.getState());
    // Once a Chrome client is connected the promise is already resolved, so a zero timeout is
    // enough.
    assertSame(client, myManager.getConnectedBrowser(chrome, null).blockingGet(0, TimeUnit.SECONDS));
    assertSame(second, myManager.findClient(c -> c != client && myManager.getBrowser(c) == chrome));
    assertTrue(myManager.hasConnections());
  }

  @Test
  public void launchRunsTheBrowserWithTheConnectorParametersUnlessConnected() throws Exception {
    Path script = myTemp.newFile().toPath(), args = myTemp.getRoot().toPath().resolve("args");
    // The fake browser appends its arguments as one line to the args file, so the file shows how
    // many launches happened and with what arguments.
    Files.writeString(script, "#!/bin/sh\necho \"$@\" >> " + args + "\n");
    assertTrue(script.toFile().setExecutable(true));
    WebBrowser opera = BROWSERS.addBrowser(BrowserFamily.OPERA, "Opera beta", script.toString(), false);
    Client client = connect("/jsonRpc?f=OPERA");
    // With an Opera client connected this launch does nothing, which is why args ends up with a
    // single line.
    myManager.launchBrowser(opera, null);
    assertEquals(Promise.State.SUCCEEDED, myManager.ensureExtensionInstalled(opera, null).getState());
    HANDLER.disconnect(client);
    myManager.launchBrowser(opera, null);
    // The process runs asynchronously, so the test polls up to 100 times at 50 ms, about five
    // seconds, for the file to appear.
    for (int i = 0; i < 100 && !Files.exists(args); i++) Thread.sleep(50);
    // Opera is treated as Chromium-based, so the launch carries the Chromium connector parameters.
    assertEquals(List.of("--no-first-run --no-default-browser-check"), Files.readAllLines(args));

    // Safari has no connector, so waiting for its extension is rejected at once.
    assertEquals(Promise.State.REJECTED, myManager.ensureExtensionInstalled(BROWSERS.getFirstBrowser(BrowserFamily.SAFARI), null).getState());
    WebBrowser webKit = BROWSERS.addBrowser(BrowserFamily.SAFARI, "node-webkit", "/opt/node-webkit", false);
    // A Safari-family browser named node-webkit resolves at once, unlike Safari itself.
    assertEquals(Promise.State.SUCCEEDED, myManager.ensureExtensionInstalled(webKit, null).getState());
    // After the disconnect Opera has no client, so the wait stays pending.
    assertEquals(Promise.State.PENDING, myManager.ensureExtensionInstalled(opera, null).getState());
  }

  @Test
  public void inspectorIsAttachedAndUrlOpenedOverJsonRpc() throws Exception {
    Client client = connect("/jsonRpc?f=CHROME");
    Promise<Double> attached = myManager.attachInspector(client, "http://localhost/app", true);
    // Gson reads the captured JSON into a map and turns numbers, such as the id, into Double.
    Map<?, ?> call = new Gson().fromJson(mySent.get(0), Map.class);
    assertEquals(List.of("Debugger", "attach", List.of("http://localhost/app", true)), List.of(call.get("domain"), call.get("command"), call.get("params")));
    // A reply that carries the call's id resolves the attach promise with its result, so 7 arrives
    // as 7.0.
    HANDLER.messageReceived(client, "{\"id\":" + call.get("id") + ",\"result\":7}");
    assertEquals(7.0, attached.blockingGet(1, TimeUnit.SECONDS), 0);
    myManager.openUrl(client, "http://localhost/page");
    // Unlike the attach call, the openUrl frame has no id field.
    assertEquals("{\"domain\":\"Dom\",\"command\":\"openUrl\",\"params\":[\"http://localhost/page\"]}", mySent.get(1));
  }

  @Test
  public void handshakeAndConnectorRules() {
    // A /jsonRpc upgrade is supported; a different path or a missing Upgrade header is not.
    assertEquals(List.of(true, false, false), List.of(HANDLER.isSupported(handshake("/jsonRpc?f=CHROME")), HANDLER.isSupported(handshake("/other")),
                                                      HANDLER.isSupported(new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/jsonRpc"))));

    // Without a connector the browser is identified, but its waiters stay queued.
    WebBrowser safari = BROWSERS.getFirstBrowser(BrowserFamily.SAFARI);
    Promise<Client> waiting = myManager.getConnectedBrowser(safari, null);
    assertSame(safari, myManager.getBrowser(connect("/jsonRpc?f=SAFARI")));
    assertNotNull(myManager.findConnectedBrowser(safari));
    assertEquals(Promise.State.PENDING, waiting.getState());

    BrowserConnector connector = BrowserConnector.get(YANDEX);
    // checkVersion keeps the leading digits up to the first non-digit: "1.10" gives 1, which meets
    // the minimum of 1, while "0.9.5" gives 0 and null gives an empty string, both rejected.
    assertTrue(connector.checkVersion(YANDEX, "1.10", null));
    assertFalse(connector.checkVersion(YANDEX, "0.9.5", null));
    assertFalse(connector.checkVersion(YANDEX, null, null));
  }
}
