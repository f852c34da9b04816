// Stands in for the host's ActionManager: the actions the plug-in descriptors register.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginManagerCore;

public class ActionManager {
  public static ActionManager getInstance() {
    return new ActionManager();
  }

  public AnAction getAction(String id) throws ReflectiveOperationException {
    return (AnAction)Class.forName(PluginManagerCore.getDescriptors().actions.get(id)).getConstructor().newInstance();
  }
}
