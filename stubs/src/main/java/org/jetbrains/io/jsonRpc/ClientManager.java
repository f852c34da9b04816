// Stands in for the host built-in server's ClientManager: the clients connected to one endpoint.
package org.jetbrains.io.jsonRpc;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class ClientManager {
  private final List<Client> myClients = new CopyOnWriteArrayList<>();

  public void addClient(@NotNull Client client) {
    myClients.add(client);
  }

  public boolean removeClient(@NotNull Client client) {
    return myClients.remove(client);
  }

  public boolean hasClients() {
    return !myClients.isEmpty();
  }

  public void forEachClient(@NotNull Predicate<Client> procedure) {
    for (Client client : myClients) {
      if (!procedure.test(client)) return;
    }
  }
}
