// Stands in for the host built-in server's WebSocket request handler: a handshake connects a client in memory, with no network.
package org.jetbrains.io.webSocket;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.QueryStringDecoder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.io.jsonRpc.Client;
import org.jetbrains.io.jsonRpc.ClientListener;
import org.jetbrains.io.jsonRpc.ClientManager;
import org.jetbrains.io.jsonRpc.MessageServer;

import java.util.function.Consumer;

public abstract class WebSocketHandshakeHandler implements ClientListener {
  private ClientManager myClientManager;

  public boolean isSupported(@NotNull FullHttpRequest request) {
    return request.method() == HttpMethod.GET && "websocket".equalsIgnoreCase(request.headers().get(HttpHeaderNames.UPGRADE));
  }

  protected static boolean checkPrefix(@NotNull String uri, @NotNull String prefix) {
    int end = prefix.length() + 1;
    return uri.startsWith("/" + prefix) && (uri.length() == end || uri.charAt(end) == '/' || uri.charAt(end) == '?');
  }

  @NotNull
  public synchronized Client process(@NotNull FullHttpRequest request, @NotNull Consumer<String> out) {
    if (myClientManager == null) {
      myClientManager = new ClientManager();
      serverCreated(myClientManager);
    }
    Client client = new Client(out);
    myClientManager.addClient(client);
    connected(client, new QueryStringDecoder(request.uri()).parameters());
    return client;
  }

  public void messageReceived(@NotNull Client client, @NotNull String message) {
    getMessageServer().messageReceived(client, message);
  }

  public synchronized void disconnect(@NotNull Client client) {
    if (myClientManager != null && myClientManager.removeClient(client)) disconnected(client);
  }

  protected abstract void serverCreated(@NotNull ClientManager server);

  @NotNull
  protected abstract MessageServer getMessageServer();
}
