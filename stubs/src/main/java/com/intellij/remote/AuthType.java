// Stands in for the host's SSH authentication types.
package com.intellij.remote;

public enum AuthType {
  PASSWORD, KEY_PAIR, AUTH_AGENT
}
