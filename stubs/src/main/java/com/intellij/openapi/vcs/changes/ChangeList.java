// Stands in for the host's VCS ChangeList; no version control runs here.
package com.intellij.openapi.vcs.changes;

public interface ChangeList {
}
