// Stands in for the host's base class of local inspections.
package com.intellij.codeInspection;

public abstract class LocalInspectionTool {
}
