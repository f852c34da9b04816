// Stands in for the host Maven plug-in's import console.
package org.jetbrains.idea.maven.project;

public class MavenConsole {
}
