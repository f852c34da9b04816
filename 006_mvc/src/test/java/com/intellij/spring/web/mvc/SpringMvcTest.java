/*
 * Builds Java and JSP sources in a temporary project and checks Spring MVC editing support. It
 * covers regular-expression injection into request mapping placeholders, references and completion
 * variants on Spring form and core tag attributes, and how a form's model variable is found.
 * Helpers write the files, walk the PSI tree for tags in document order, and read the references
 * of the n-th matching attribute value.
 */
package com.intellij.spring.web.mvc;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.*;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.web.mvc.taglib.FormCommandNameReferenceProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.*;

public class SpringMvcTest {
  /**
   * JSP prologue that declares the form prefix; pages append their tags and close the body.
   */
  private static final String FORM = "<%@ taglib prefix=\"form\" uri=\"http://www.springframework.org/tags/form\" %>\n<body>";
  /**
   * User has a String name and an Address whose boolean local uses an is getter, which gives a
   * two-step chain for path="address.local".
   */
  private static final String USER = "package web;\npublic class User {\n  public String getName() {}\n  public Address getAddress() {}\n}\n" +
                                     "class Address { public boolean isLocal() {} }\n";
  @Rule public TemporaryFolder myFolder = new TemporaryFolder();

  private PsiFile file(Project project, String path, String text) throws Exception {
    File file = new File(myFolder.getRoot(), path);
    Files.writeString(file.toPath(), text);
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
  }

  private PsiFile page(String name, String text, String... javaFiles) throws Exception {
    Project project = ProjectManager.getInstance().loadAndOpenProject(myFolder.getRoot().getPath());
    // Java sources are named C0.java, C1.java and so on in argument order, and they are written
    // before the page.
    for (int i = 0; i < javaFiles.length; i++) file(project, "C" + i + ".java", javaFiles[i]);
    return file(project, name, text);
  }

  /** The value of the attribute on the n-th tag of the name that has it. */
  private static PsiElement value(PsiElement root, String tag, String attribute, int n) {
    return tags(root).filter(t -> t.getName().equals(tag) && t.getAttribute(attribute) != null).skip(n).findFirst().get().getAttribute(attribute).getValueElement();
  }

  private static Stream<XmlTag> tags(PsiElement e) {
    // Pre-order walk: a tag comes before its descendants, so n counts tags in document order.
    return Stream.concat(e instanceof XmlTag ? Stream.of((XmlTag)e) : Stream.empty(), Arrays.stream(e.getChildren()).flatMap(SpringMvcTest::tags));
  }

  private static PsiReference[] refs(PsiElement root, String tag, String attribute, int n) {
    return value(root, tag, attribute, n).getReferences();
  }

  private static List<Object> variants(PsiFile file, String tag, String attribute) {
    // Only the first reference of the first matching attribute is consulted.
    return Arrays.asList(refs(file, tag, attribute, 0)[0].getVariants());
  }

  @Test
  public void regexInjectedIntoRequestMappingPlaceholders() throws Exception {
    PsiFile file = page("A.java", "import org.springframework.web.bind.annotation.GetMapping;\nimport org.springframework.web.bind.annotation.RequestMapping;\n" +
      "@RequestMapping(\"{name}\")\nclass A {\n" +
      "  @GetMapping(value = \"/users/{id:\\\\d+}/{name}\", produces = \"{a:b}\") String show() { return \"/x/{id:\\\\d+}\"; }\n" +
      "  @RequestMapping(path = \"{id:\\\\d+}\") void byPath() {}\n  @Other(\"{id:\\\\d+}\") void other() {}\n}\n");
    List<InjectedLanguageManager.Injection> injections = InjectedLanguageManager.getInstance(file.getProject()).getInjections(file);
    // Only placeholders with a regex part in a mapping value or path are injected, so produces,
    // the return value, @Other and the class-level "{name}" get none.
    assertEquals(2, injections.size());
    assertEquals("RegExp", injections.get(0).language().getID());
    // Ranges count from the literal's opening quote: 12..16 covers \\d+ in
    // "/users/{id:\\d+}/{name}", and 5..9 covers it in the path "{id:\\d+}".
    assertEquals(new TextRange(12, 16), injections.get(0).range());
    assertEquals(TextRange.from(5, 4), injections.get(1).range());
    PsiFile inDefault = PsiManager.getInstance(ProjectManager.getInstance().getDefaultProject()).findFile(file.getVirtualFile());
    // The same file seen through the default project gets no injections.
    assertTrue(InjectedLanguageManager.getInstance(inDefault.getProject()).getInjections(inDefault).isEmpty());
  }

  @Test
  public void formTagAttributesGetReferencesInJspOnly() throws Exception {
    String text = FORM + "<form:form commandName=\"user\" method=\"post\" target=\"_top\" dir=\"x\" autocomplete=\"off\">\n<form:input path=\"address.local\" " +
                  "cssClass=\"a  b\"/><form:checkbox path=\"name\"/><form:label path=\"name\"/>\n</form:form></body>";
    PsiFile file = page("f.jsp", text, USER, "class C { void f(@ModelAttribute(\"user\") User user) {} }");
    PsiReference method = refs(file, "form:form", "method", 0)[0];
    // method offers get and post and resolves to its own value element.
    assertEquals(List.of("get", "post"), Arrays.asList(method.getVariants()));
    assertSame(method.getElement(), method.resolve());
    assertEquals(List.of("_blank", "_parent", "_self", "_top"), variants(file, "form:form", "target"));
    assertEquals(List.of("off", "on"), variants(file, "form:form", "autocomplete"));
    // dir has a reference that resolves to nothing.
    assertNull(refs(file, "form:form", "dir", 0)[0].resolve());
    PsiReference[] input = refs(file, "form:input", "path", 0);
    assertEquals(3, input.length);
    // The path gives three references: the first resolves to the value itself, and the next two
    // resolve to getAddress and then to isLocal on Address.
    assertSame(input[0].getElement(), input[0].resolve());
    assertEquals("PsiMethod:getAddress", String.valueOf(input[1].resolve()));
    assertEquals("PsiMethod:isLocal", String.valueOf(input[2].resolve()));
    PsiReference[] checkbox = refs(file, "form:checkbox", "path", 0);
    assertEquals(1, checkbox.length);
    assertEquals("PsiMethod:getName", String.valueOf(checkbox[0].resolve()));
    // A path on form:label gets no references.
    assertEquals(0, refs(file, "form:label", "path", 0).length);
    // cssClass is split on whitespace, and the double space yields no empty class.
    assertEquals(List.of("a", "b"), Arrays.stream(refs(file, "form:input", "cssClass", 0)).map(PsiReference::getCanonicalText).collect(Collectors.toList()));
    PsiFile html = file(file.getProject(), "f.html", text);
    // In an .html file the same tags get no references.
    assertEquals(0, refs(html, "form:input", "path", 0).length);
    assertEquals(0, refs(html, "form:form", "method", 0).length);
  }

  @Test
  public void springCoreTagAttributesOfferTheirValues() throws Exception {
    PsiFile file = page("c.jspx", "<jsp:root xmlns:spring=\"http://www.springframework.org/tags\"><spring:message htmlEscape=\"true\" scope=\"page\"/></jsp:root>");
    assertEquals(List.of("false", "true"), variants(file, "spring:message", "htmlEscape"));
    // The scope values come in this fixed order, not sorted.
    assertEquals(List.of("application", "session", "request", "page"), variants(file, "spring:message", "scope"));
  }

  @Test
  public void formCommandNameResolvesToModelVariable() throws Exception {
    PsiFile file = page("f.jsp", FORM + "<form:form commandName=\"user\"><form:input path=\"name\"/></form:form></body>",
                        USER, "class C { void f(Model m) { m.addAttribute(\"user\", new User()); } }");
    PsiReference command = refs(file, "form:form", "commandName", 0)[0];
    // commandName resolves to a variable named user, matching addAttribute("user", new User()).
    PsiVariable user = (PsiVariable)command.resolve();
    assertEquals("user", user.getName());
    // A nested tag's element finds the same variable through its enclosing form.
    assertEquals("user", FormCommandNameReferenceProvider.Companion.findFormModelVariable(value(file, "form:input", "path", 0)).getName());
    LookupElementBuilder lookup = (LookupElementBuilder)command.getVariants()[0];
    // The completion item shows the name, with the variable's type as its type text.
    assertEquals("user: User", lookup.getLookupString() + ": " + lookup.getTypeText());
  }

  @Test
  public void commentDeclarationWinsUnknownNameOffersFixAndMissingAttributeMeansCommand() throws Exception {
    PsiFile file = page("f.jsp", FORM + "<%--@elvariable id=\"account\" type=\"web.Address\"--%>\n<form:form modelAttribute=\"account\"><form:input path=\"local\"/>" +
                                 "</form:form><form:form commandName=\"nobody\"/><form:form><form:input path=\"name\"/></form:form></body>",
                        USER, "class C { @ModelAttribute(\"command\") public User c(Model m) { m.addAttribute(\"account\", new User()); } }");
    // The elvariable comment declares account as web.Address, and this wins over the addAttribute
    // call that gives a User.
    assertEquals("Address", ((PsiVariable)refs(file, "form:form", "modelAttribute", 0)[0].resolve()).getType().getPresentableText());
    // So path="local" resolves through Address to isLocal.
    assertEquals("PsiMethod:isLocal", String.valueOf(refs(file, "form:input", "path", 0)[1].resolve()));
    PsiReference nobody = refs(file, "form:form", "commandName", 0)[0];
    assertNull(nobody.resolve());
    // An unknown name offers a quick fix whose name quotes it.
    assertTrue(((LocalQuickFixProvider)nobody).getQuickFixes()[0].getName().contains("'nobody'"));
    // A form with neither attribute uses the model attribute named command, here a User, so name
    // resolves to getName.
    assertEquals("PsiMethod:getName", String.valueOf(refs(file, "form:input", "path", 1)[1].resolve()));
  }
}
