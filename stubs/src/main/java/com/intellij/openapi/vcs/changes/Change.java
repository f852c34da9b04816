// Stands in for the host's VCS Change; no version control runs here.
package com.intellij.openapi.vcs.changes;

public class Change {
}
