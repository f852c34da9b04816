// Stands in for the host's ToolWindow: a Swing panel with an id and an icon.
package com.intellij.openapi.wm;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class ToolWindow {
  private final String myId;
  private final JPanel myComponent = new JPanel(new BorderLayout());
  private Icon myIcon;

  public ToolWindow(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  @NotNull
  public JComponent getComponent() {
    return myComponent;
  }
}
