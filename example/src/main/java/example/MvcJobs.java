/*
 * Walks the project for Java, JSP, JSPX, HTM, HTML and XML files in sorted path order and prints
 * each one's relative path. It lists each file's language injections with their host text and
 * range. It then walks the file's PSI tree and prints every reference found in an XML attribute
 * value, with what it resolves to, its completion variants and, for unresolved references that
 * offer them, quick fix names.
 */
package example;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.*;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class MvcJobs {
  static void run(Project project) throws IOException {
    Path base = Path.of(project.getBasePath());
    List<Path> paths;
    try (Stream<Path> files = Files.walk(base)) {
      // matches needs the whole path to fit, so the extension must end the path: a.jspx and b.htm
      // pass, a.json does not.
      paths = files.filter(p -> p.toString().matches(".*\\.(java|jspx?|html?|xml)")).sorted().collect(Collectors.toList());
    }
    for (Path path : paths) {
      System.out.println(base.relativize(path));
      PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(path.toFile()));
      for (InjectedLanguageManager.Injection injection : InjectedLanguageManager.getInstance(project).getInjections(file)) {
        String host = injection.host().getText();
        // The range is relative to the host, so substring shows the injected text inside it.
        System.out.println("  " + host + ": " + injection.language().getID() + " over " + injection.range().substring(host) + " " + injection.range());
      }
      references(file);
    }
  }

  private static void references(PsiElement element) {
    // Only attribute values give references; other elements iterate an empty array but still have
    // their children visited below.
    for (PsiReference ref : element instanceof XmlAttributeValue ? element.getReferences() : new PsiReference[0]) {
      String name = ref.getClass().getName();
      // The value's parent is the attribute and its parent the tag; the class name is cut after
      // its last dot, so a.b.C prints as C.
      StringBuilder line = new StringBuilder("  " + ((XmlTag)element.getParent().getParent()).getName() + " " + element.getParent().getText() + ": " +
                                             name.substring(name.lastIndexOf('.') + 1) + " '" + ref.getCanonicalText() + "' -> " + ref.resolve());
      for (Object variant : ref.getVariants()) {
        // Lookup elements print their lookup string and type text; any other variant prints
        // through toString.
        line.append(" | ").append(variant instanceof LookupElementBuilder ? ((LookupElementBuilder)variant).getLookupString() + ": " + ((LookupElementBuilder)variant).getTypeText() : variant);
      }
      // Quick fixes are listed only for references that resolve to nothing.
      if (ref instanceof LocalQuickFixProvider && ref.resolve() == null) {
        for (LocalQuickFix fix : ((LocalQuickFixProvider)ref).getQuickFixes()) line.append(", fix: ").append(fix.getName());
      }
      System.out.println(line);
    }
    for (PsiElement child : element.getChildren()) references(child);
  }
}
