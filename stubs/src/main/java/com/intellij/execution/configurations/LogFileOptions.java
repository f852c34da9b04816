// Stands in for the host's options of a log file shown for a run.
package com.intellij.execution.configurations;

public class LogFileOptions {
}
