// Stands in for the host Maven plug-in's cancellation exception.
package org.jetbrains.idea.maven.utils;

public class MavenProcessCanceledException extends Exception {
}
