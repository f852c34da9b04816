// Stands in for the host's licence verifier that the host hands to licence-gated classes.
package com.intellij.ultimate;

public class UltimateVerifier {
}
