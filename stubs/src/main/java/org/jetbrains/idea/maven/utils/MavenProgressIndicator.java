// Stands in for the host Maven plug-in's progress indicator.
package org.jetbrains.idea.maven.utils;

public class MavenProgressIndicator {
}
