/*
 * Holds one level's server list in a State bean that the host's settings system fills, and tells
 * listeners when a new state arrives. loadState marks each server with the level fixed at
 * construction before it publishes the state, so listeners only ever see servers whose level is
 * set. App adds the SFTP options, and Project only sets the level to project.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.Disposable;
import com.intellij.util.EventDispatcher;
import com.jetbrains.plugins.webDeployment.config.sftp.SftpAdvancedOptions;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/** The servers of one level, application or project, as the host loads them from its settings. */
public abstract class WebServersConfigManagerBaseImpl {
  /**
   * A plain bean with a public list, in the form the settings loader hands to loadState.
   */
  public static class State {
    public List<WebServerConfig> servers = new ArrayList<>();
  }

  public interface Listener extends EventListener {
    void serversLoaded();
  }

  /**
   * Starts empty, so callers before any loading see no servers, and loadState replaces it whole.
   */
  State myState = new State();
  /**
   * A listener added with a parent disposable is dropped when that disposable is disposed.
   */
  private final EventDispatcher<Listener> myDispatcher = EventDispatcher.create(Listener.class);
  private final boolean myProjectLevel;

  WebServersConfigManagerBaseImpl(boolean projectLevel) {
    myProjectLevel = projectLevel;
  }

  public void addListener(@NotNull Listener listener, @NotNull Disposable parentDisposable) {
    myDispatcher.addListener(listener, parentDisposable);
  }

  /** The host hands in the settings it loaded: the servers learn their level, then the listeners hear of them. */
  public void loadState(@NotNull State state) {
    for (WebServerConfig server : state.servers) server.setIsProjectLevel(myProjectLevel);
    myState = state;
    myDispatcher.getMulticaster().serversLoaded();
  }

  public static class App extends WebServersConfigManagerBaseImpl {
    /**
     * Starts with defaults until setSftpAdvancedOptions replaces it. It is not part of State, so
     * loadState leaves it untouched.
     */
    @NotNull private SftpAdvancedOptions mySftpAdvancedOptions = new SftpAdvancedOptions();

    public App() {
      super(false);
    }

    @NotNull
    public SftpAdvancedOptions getSftpAdvancedOptions() {
      return mySftpAdvancedOptions;
    }

    public void setSftpAdvancedOptions(@NotNull SftpAdvancedOptions options) {
      mySftpAdvancedOptions = options;
    }
  }

  public static class Project extends WebServersConfigManagerBaseImpl {
    public Project() {
      super(true);
    }
  }
}
