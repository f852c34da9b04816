// Stands in for the host's DataManager: a component's data context, each id answered by the nearest provider among it and its parents.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManager {
  @NotNull
  public static DataManager getInstance() {
    return new DataManager();
  }

  public static void registerDataProvider(@NotNull JComponent component, @NotNull DataProvider provider) {
    component.putClientProperty(DataProvider.class, provider);
  }

  @NotNull
  public DataContext getDataContext(@NotNull Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        Object provider = c instanceof JComponent ? ((JComponent)c).getClientProperty(DataProvider.class) : null;
        Object data = provider == null ? null : ((DataProvider)provider).getData(dataId);
        if (data != null) return data;
      }
      return null;
    };
  }
}
