// Stands in for the host Maven plug-in's embedder pool.
package org.jetbrains.idea.maven.project;

public class MavenEmbeddersManager {
}
