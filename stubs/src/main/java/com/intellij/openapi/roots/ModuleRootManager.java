// Stands in for the host's ModuleRootManager: a module's source roots as files.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    // Makes a new manager on each call; the host gives one per module.
    return new ModuleRootManager(module);
  }

  @NotNull
  public VirtualFile[] getSourceRoots() {
    List<VirtualFile> result = new ArrayList<>();
    for (File root : myModule.getSourceRoots()) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(root);
      if (file != null) result.add(file);
    }
    return result.toArray(new VirtualFile[0]);
  }
}
