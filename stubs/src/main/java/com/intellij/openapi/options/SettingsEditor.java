// Stands in for the host's settings editor: a Swing component that is reset from and applied to settings.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(@NotNull Settings s);

  protected abstract void applyEditorTo(@NotNull Settings s);

  @NotNull
  protected abstract JComponent createEditor();

  @NotNull
  public JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public void resetFrom(@NotNull Settings s) {
    getComponent();
    resetEditorFrom(s);
  }

  public void applyTo(@NotNull Settings s) {
    applyEditorTo(s);
  }
}
