// Stands in for the Spring MVC model (it needs a Java/Spring analysis engine): the model attributes the project's Java files add.
package com.intellij.spring.web.mvc.model;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.psi.*;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.util.Processor;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpringMVCModelService {
  private static final Pattern ATTRIBUTE = Pattern.compile(
    "@ModelAttribute\\(\\s*\"(\\w+)\"\\s*\\)\\s*(?:public\\s+|final\\s+)?([\\w.]+)|addAttribute\\(\\s*\"(\\w+)\"\\s*,\\s*new\\s+([\\w.]+)");

  public static SpringMVCModelService getInstance() {
    return ServiceManager.getService(SpringMVCModelService.class);
  }

  @Nullable
  public Model getModel(PsiElement element) {
    Model model = new Model();
    // Every Java file in the project is scanned with a regular expression, whatever view the
    // element belongs to, and null comes back when no attribute is found; the Spring plug-in
    // builds the model from the controllers that serve the view.
    for (PsiFile file : PsiManager.getInstance(element.getProject()).getJavaFiles()) {
      for (Matcher m = ATTRIBUTE.matcher(file.getText()); m.find(); ) {
        int name = m.group(1) != null ? 1 : 3;
        model.myVariables.add(new JspImplicitVariable(m.group(name), new PsiClassType(m.group(name + 1), file), file));
      }
    }
    return model.myVariables.isEmpty() ? null : model;
  }

  public static class Model {
    private final List<PsiVariable> myVariables = new ArrayList<>();

    public boolean processVariables(PsiElement element, Processor<? super PsiVariable> processor, String nameHint) {
      return myVariables.stream().allMatch(processor::process);
    }
  }
}
