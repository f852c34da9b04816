// Stands in for the host's InjectedLanguageManager: what the project's multiHostInjectors inject.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class InjectedLanguageManager {
  private final List<MultiHostInjector> myInjectors;

  public InjectedLanguageManager(Project project) {
    myInjectors = ExtensionPointName.<MultiHostInjector>create("com.intellij.multiHostInjector").getExtensionList(project);
  }

  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  public record Injection(PsiLanguageInjectionHost host, Language language, TextRange range) {
  }

  @NotNull
  public List<Injection> getInjections(PsiElement root) {
    List<Injection> result = new ArrayList<>();
    Language[] language = new Language[1];
    MultiHostRegistrar registrar = new MultiHostRegistrar() {
      @Override
      public MultiHostRegistrar startInjecting(Language injected) {
        language[0] = injected;
        return this;
      }

      @Override
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
        // Prefix and suffix are dropped and no injected file is built, whereas the platform's
        // registrar joins them with the host text to make the injected document.
        result.add(new Injection(host, language[0], range));
        return this;
      }

      @Override
      public void doneInjecting() {
      }
    };
    for (MultiHostInjector injector : myInjectors) {
      if (injector.elementsToInjectIn().stream().anyMatch(c -> c.isInstance(root))) injector.getLanguagesToInject(registrar, root);
    }
    for (PsiElement child : root.getChildren()) result.addAll(getInjections(child));
    return result;
  }
}
