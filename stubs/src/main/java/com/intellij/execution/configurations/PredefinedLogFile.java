// Stands in for the host's log file that a run configuration type predefines.
package com.intellij.execution.configurations;

public class PredefinedLogFile {
}
