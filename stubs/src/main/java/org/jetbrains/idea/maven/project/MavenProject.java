// Stands in for the host Maven plug-in's model of one pom.xml.
package org.jetbrains.idea.maven.project;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

public class MavenProject {
  private final File myFile;
  private final String myArtifactId;

  public MavenProject(@NotNull File pomFile) throws Exception {
    myFile = pomFile;
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pomFile).getDocumentElement();
    String artifactId = null;
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if ("artifactId".equals(child.getNodeName())) artifactId = child.getTextContent().trim();
    }
    // The display name is the pom's top-level artifactId, or the pom's folder name when there is
    // none, unlike the Maven plug-in, which prefers a non-blank name.
    myArtifactId = artifactId != null ? artifactId : pomFile.getAbsoluteFile().getParentFile().getName();
  }

  @NotNull
  public String getDirectory() {
    return myFile.getAbsoluteFile().getParent();
  }

  @NotNull
  public String getDisplayName() {
    return myArtifactId;
  }
}
