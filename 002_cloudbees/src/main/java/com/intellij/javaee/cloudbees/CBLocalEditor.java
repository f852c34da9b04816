/*
 * Swing settings editor with two port spinners: reset copies the model's HTTP and JNDI ports into
 * them, apply copies them back, and createEditor lays them out beside their labels.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.openapi.options.SettingsEditor;
import org.jetbrains.annotations.NotNull;

import javax.swing.*;
import java.awt.GridLayout;

public class CBLocalEditor extends SettingsEditor<CBLocalModel> {
  /**
   * Both spinners allow whole numbers from 0 to 65535 in steps of 1, the TCP port range.
   */
  private final JSpinner myHttpPort = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
  private final JSpinner myJndiPort = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));

  @Override
  protected void resetEditorFrom(@NotNull CBLocalModel s) {
    myHttpPort.setValue(s.HTTP_PORT_X);
    myJndiPort.setValue(s.JNDI_PORT);
  }

  @Override
  protected void applyEditorTo(@NotNull CBLocalModel s) {
    // The casts hold because a SpinnerNumberModel built from int arguments works with Integer
    // values.
    s.HTTP_PORT_X = (Integer)myHttpPort.getValue();
    s.JNDI_PORT = (Integer)myJndiPort.getValue();
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    // Two columns fill row by row, so the children end up label, spinner, label, spinner, and the
    // test reads the spinners at indices 1 and 3.
    JPanel panel = new JPanel(new GridLayout(2, 2));
    panel.add(new JLabel("HTTP port:"));
    panel.add(myHttpPort);
    panel.add(new JLabel("JNDI port:"));
    panel.add(myJndiPort);
    return panel;
  }
}
