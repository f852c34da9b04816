// Stands in for the host's licence check: no licence can be had here, so it always refuses.
package com.intellij.ultimate;

public final class PluginVerifier {
  private PluginVerifier() {
  }

  public static void verifyUltimatePlugin(UltimateVerifier verifier) {
    throw new IllegalStateException("Licence check refused: this plug-in needs a licensed host");
  }
}
