/*
 * Exercises the browser connection manager by faking WebSocket handshakes. It finds the handler
 * that accepts /jsonRpc, registers more Chrome-family browsers and waits for a Chrome client. It
 * then connects one client per user-agent string and prints which browser each is matched to. The
 * Chrome client is sent an attach-inspector request and a URL to open, and a reply made from the
 * captured message is fed back. The run ends by printing extension states, disconnecting every
 * client and launching the given executable.
 */
package example;

import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.ide.browsers.WebBrowserManager;
import com.intellij.javascript.debugger.browserConnection.BrowserConnectionManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Disposer;
import io.netty.handler.codec.http.*;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.io.jsonRpc.Client;
import org.jetbrains.io.jsonRpc.ClientListener;
import org.jetbrains.io.webSocket.WebSocketHandshakeHandler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.TimeUnit;

final class BrowserJobs {
  static void run(String executable) throws Exception {
    // Takes the first registered request handler that is a WebSocket handshake handler and accepts
    // a /jsonRpc upgrade; get() throws if none does.
    WebSocketHandshakeHandler handler = (WebSocketHandshakeHandler)ExtensionPointName.create("com.intellij.httpRequestHandler").getExtensionList().stream()
      .filter(h -> h instanceof WebSocketHandshakeHandler && ((WebSocketHandshakeHandler)h).isSupported(handshake("/jsonRpc"))).findFirst().get();
    System.out.println("handshake /jsonRpc supported, /other: " + handler.isSupported(handshake("/other")));
    BrowserConnectionManager manager = BrowserConnectionManager.getInstance();
    WebBrowserManager browsers = WebBrowserManager.getInstance();
    // Two more Chrome-family browsers are registered so that handshakes carrying their user agents
    // have a browser to match.
    browsers.addBrowser(BrowserFamily.CHROME, "Yandex", "yandex-browser", true);
    browsers.addBrowser(BrowserFamily.CHROME, "Dartium", "dartium", true);
    WebBrowser chromeBrowser = browsers.addBrowser(BrowserFamily.CHROME, "Debug Chrome", executable, false);
    manager.addWebSocketServerListener(new ClientListener() {
      @Override
      public void connected(Client client, Map<String, List<String>> parameters) {
        System.out.println("listener: connected " + parameters + ", browser " + manager.getBrowser(client));
      }

      @Override
      public void disconnected(Client client) {
        System.out.println("listener: disconnected " + manager.getBrowser(client));
      }
    }, Disposer.newDisposable());

    // One waiter has no parent; the other's parent is disposed at once, and printing both states
    // shows what that disposal did.
    Promise<Client> waiting = manager.getConnectedBrowser(chromeBrowser, null);
    Disposable parent = Disposer.newDisposable();
    Promise<Client> abandoned = manager.getConnectedBrowser(chromeBrowser, parent);
    Disposer.dispose(parent);
    System.out.println("waiter for Chrome: " + waiting.getState() + ", one whose parent was disposed: " + abandoned.getState());
    List<String> received = new ArrayList<>();
    List<Client> clients = new ArrayList<>();
    // The last agent is null, so that handshake sends no f parameter at all.
    for (String agent : new String[]{"OPERA", "Mozilla/5.0 Chrome/74.0 OPR/60.0", "Mozilla/5.0 YaBrowser/19.4", "Mozilla/5.0 (Dart) Chrome/39.0", null}) {
      String query = agent == null ? "" : "&f=" + URLEncoder.encode(agent, StandardCharsets.UTF_8);
      // Every message sent to any client is appended to received, so all clients share one list.
      clients.add(handler.process(handshake("/jsonRpc?v=1.2" + query), received::add));
      System.out.println("f=" + agent + " -> " + manager.getBrowser(clients.get(clients.size() - 1)));
    }
    // The client at index 4, whose handshake had no f parameter, is the one checked against the
    // Chrome waiter.
    Client chrome = clients.get(4);
    System.out.println("waiter got the Chrome client: " + (waiting.blockingGet(1, TimeUnit.SECONDS) == chrome) + ", other: " + abandoned.getState());

    Promise<Double> attached = manager.attachInspector(chrome, "http://localhost/app/index.html", true);
    manager.openUrl(chrome, "http://localhost/app/index.html");
    System.out.println("browser received: " + received);
    // The first captured message is cut from its first ,"domain onward and given a result field of
    // 1, then fed back as if the browser had answered, which should complete attached.
    handler.messageReceived(chrome, received.get(0).replaceAll(",\"domain.*", ",\"result\":1}"));
    System.out.println("attachInspector answered: " + attached.blockingGet(1, TimeUnit.SECONDS));

    System.out.println("extension: Chrome " + manager.ensureExtensionInstalled(chromeBrowser, null).getState()
                       + ", Safari " + manager.ensureExtensionInstalled(browsers.getFirstBrowser(BrowserFamily.SAFARI), null).getState());
    clients.forEach(handler::disconnect);
    System.out.println("after disconnect: " + manager.getBrowser(clients.get(0)) + ", connections: " + manager.hasConnections());
    manager.launchBrowser(chromeBrowser, null);
    System.out.println("launched " + executable);
  }

  private static FullHttpRequest handshake(String uri) {
    // A GET carrying only the Upgrade: websocket header is the handshake every check and process
    // call here uses.
    FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, uri);
    request.headers().set(HttpHeaderNames.UPGRADE, "websocket");
    return request;
  }
}
