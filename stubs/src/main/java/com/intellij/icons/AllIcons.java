// Stands in for the host's icon set: blank icons of the host's size.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public class AllIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static class General {
    public static final Icon Balloon = blank();
  }

  public static class Nodes {
    public static final Icon Folder = blank();
    public static final Icon WebFolder = blank();
  }
}
