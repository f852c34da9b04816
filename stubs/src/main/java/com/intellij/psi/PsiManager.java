// Stands in for the host's PsiManager: the project's files parsed once, and its Java classes.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.SourceParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  @Nullable
  public synchronized PsiFile findFile(VirtualFile file) {
    // A file is parsed once and kept for good, while the host reparses a file when its text
    // changes.
    return file.isDirectory() ? null : myFiles.computeIfAbsent(file, f -> SourceParser.parse(myProject, f));
  }

  @NotNull
  public List<PsiFile> getJavaFiles() {
    if (myProject.getBasePath() == null) return List.of();
    try (Stream<Path> paths = Files.walk(Path.of(myProject.getBasePath()))) {
      return paths.filter(p -> p.toString().endsWith(".java"))
        .map(p -> findFile(LocalFileSystem.getInstance().findFileByIoFile(p.toFile()))).collect(Collectors.toList());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Nullable
  public PsiClass findClass(String name) {
    // A short name matches as well as a qualified one here, while JavaPsiFacade.findClass needs
    // the qualified name.
    return getJavaFiles().stream().flatMap(f -> Arrays.stream(f.getChildren())).filter(PsiClass.class::isInstance).map(PsiClass.class::cast)
      .filter(c -> name.equals(c.getQualifiedName()) || name.equals(c.getName())).findFirst().orElse(null);
  }
}
