// Stands in for the host's Java and JSP/XML parsers: a plain PSI tree from a file's text.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.*;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SourceParser {
  private static final String STRING = "\"(?:\\\\.|[^\"\\\\])*\"";
  private static final Pattern JAVA = Pattern.compile("//[^\n]*|/\\*.*?\\*/|'(?:\\\\.|[^'\\\\])*'|(" + STRING + ")" +
    "|@([\\w.]+)(?:\\s*\\(((?:" + STRING + "|[^()\"])*)\\))?|\\b(?:class|interface|enum)\\s+(\\w+)" +
    "|\\bpublic\\s+(?:final\\s+)?([\\w.<>\\[\\]]+)\\s+(\\w+)\\s*\\((\\s*\\))?", Pattern.DOTALL);
  private static final Pattern ARGUMENT = Pattern.compile("(?:(\\w+)\\s*=\\s*)?(" + STRING + ")");
  private static final Pattern XML = Pattern.compile("(<%--.*?--%>|<!--.*?-->)|<%@\\s*taglib\\s(.*?)%>|<[%?!].*?>|</([\\w:.-]+)\\s*>" +
    "|<([\\w:.-]+)((?:\\s+[\\w:.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>", Pattern.DOTALL);
  private static final Pattern XML_ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  @NotNull
  public static PsiFile parse(Project project, VirtualFile file) {
    String text;
    try {
      text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    PsiFile psiFile = new PsiFile(project, file, text);
    if (file.getName().endsWith(".java")) parseJava(psiFile, text);
    else parseXml(psiFile, text);
    return psiFile;
  }

  private static void parseJava(PsiFile file, String text) {
    Matcher packageName = Pattern.compile("package\\s+([\\w.]+)").matcher(text);
    String prefix = packageName.find() ? packageName.group(1) + "." : "";
    Map<String, String> imports = new HashMap<>();
    for (Matcher m = Pattern.compile("import\\s+([\\w.]+\\.(\\w+))\\s*;").matcher(text); m.find(); ) imports.put(m.group(2), m.group(1));
    PsiElementBase parent = file;
    Matcher m = JAVA.matcher(text);
    while (m.find()) {
      if (m.group(1) != null) {
        parent.add(new PsiLiteralExpression(m.group(1)));
      }
      else if (m.group(2) != null) {
        PsiAnnotation annotation = parent.add(new PsiAnnotation(m.group(), imports.getOrDefault(m.group(2), m.group(2))));
        for (Matcher a = ARGUMENT.matcher(m.group(3) == null ? "" : m.group(3)); a.find(); ) {
          annotation.add(new PsiNameValuePair(a.group(), a.group(1))).add(new PsiLiteralExpression(a.group(2)));
        }
      }
      else if (m.group(4) != null) {
        // Every class, even a nested one, becomes a direct child of the file, named with the
        // package prefix, and each later annotation, literal or method is attached to the most
        // recent class; IntelliJ's Java PSI nests an inner class inside its outer class instead.
        parent = file.add(new PsiClass(prefix + m.group(4)));
      }
      else if (m.group(6) != null) {
        String type = imports.getOrDefault(m.group(5), m.group(5));
        parent.add(new PsiMethod(m.group(6), Character.isUpperCase(type.charAt(0)) || type.contains(".") ? new PsiClassType(type, file) : new PsiType(type),
                                 m.group(7) == null));
      }
    }
  }

  private static void parseXml(PsiFile file, String text) {
    Map<String, String> taglibs = new HashMap<>();
    PsiElementBase parent = file;
    Matcher m = XML.matcher(text);
    while (m.find()) {
      if (m.group(1) != null) {
        parent.add(new PsiElementBase(m.group()));
      }
      else if (m.group(2) != null) {
        Map<String, String> attributes = new HashMap<>();
        for (Matcher a = XML_ATTRIBUTE.matcher(m.group(2)); a.find(); ) attributes.put(a.group(1), a.group(2).substring(1, a.group(2).length() - 1));
        taglibs.put(attributes.get("prefix"), attributes.get("uri"));
      }
      else if (m.group(3) != null) {
        for (PsiElement tag = parent; tag instanceof XmlTag; tag = tag.getParent()) {
          if (((XmlTag)tag).getName().equals(m.group(3))) {
            parent = (PsiElementBase)tag.getParent();
            break;
          }
        }
      }
      else if (m.group(4) != null) {
        XmlTag tag = parent.add(new XmlTag(m.group(), m.group(4), taglibs));
        for (Matcher a = XML_ATTRIBUTE.matcher(m.group(5)); a.find(); ) {
          tag.add(new XmlAttribute(a.group(), a.group(1))).add(new XmlAttributeValue(a.group(2)));
        }
        if (m.group(6).isEmpty()) parent = tag;
      }
    }
  }
}
