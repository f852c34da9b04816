// Stands in for the host's process listener base class.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
