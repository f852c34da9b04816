// Stands in for the host's kinds of process output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<?> SYSTEM = Key.create("system");
  Key<?> STDOUT = Key.create("stdout");
  Key<?> STDERR = Key.create("stderr");
}
