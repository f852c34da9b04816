// Stands in for the host's plugin loader: reads every META-INF/plugin.xml on the classpath.
package com.intellij.ide.plugins;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.*;

public final class PluginManagerCore {
  public static final String DESCRIPTOR = "META-INF/plugin.xml";
  private static Descriptors ourDescriptors;

  private PluginManagerCore() {
  }

  public static final class Descriptors {
    public final Map<String, String> applicationServices = new LinkedHashMap<>();
    public final Map<String, String> projectServices = new LinkedHashMap<>();
    public final Map<String, String> applicationComponents = new LinkedHashMap<>();
    public final Map<String, String> projectComponents = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> extensionPoints = new LinkedHashMap<>();
    public final Map<String, List<Map<String, String>>> extensions = new LinkedHashMap<>();
    public final Map<String, String> actions = new LinkedHashMap<>();
  }

  @NotNull
  public static synchronized Descriptors getDescriptors() {
    if (ourDescriptors == null) {
      Descriptors result = new Descriptors();
      try {
        Enumeration<URL> urls = PluginManagerCore.class.getClassLoader().getResources(DESCRIPTOR);
        while (urls.hasMoreElements()) {
          try (InputStream in = urls.nextElement().openStream()) {
            read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), result);
          }
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot read plugin descriptors", e);
      }
      ourDescriptors = result;
    }
    return ourDescriptors;
  }

  /**
   * Only this descriptor's own elements are read, while the platform's loader also follows
   * xi:include and the config-file of depends elements.
   */
  private static void read(Element root, Descriptors result) {
    String pluginId = text(root, "id");
    for (Element points : children(root, "extensionPoints")) {
      for (Element point : children(points, "extensionPoint")) {
        Map<String, String> attributes = attributes(point);
        String name = attributes.containsKey("qualifiedName") ? attributes.get("qualifiedName") : pluginId + "." + attributes.get("name");
        result.extensionPoints.put(name, attributes);
      }
    }
    for (Element extensions : children(root, "extensions")) {
      String ns = extensions.hasAttribute("defaultExtensionNs") ? extensions.getAttribute("defaultExtensionNs") : extensions.getAttribute("xmlns");
      for (Element extension : children(extensions, null)) {
        Map<String, String> attributes = attributes(extension);
        String tag = extension.getTagName();
        if (tag.equals("applicationService") || tag.equals("projectService")) {
          String impl = attributes.get("serviceImplementation");
          String key = attributes.getOrDefault("serviceInterface", impl);
          (tag.equals("applicationService") ? result.applicationServices : result.projectServices).put(key, impl);
        }
        else {
          result.extensions.computeIfAbsent(ns + "." + tag, n -> new ArrayList<>()).add(attributes);
        }
      }
    }
    readComponents(root, "application-components", result.applicationComponents);
    readComponents(root, "project-components", result.projectComponents);
    for (Element actions : children(root, "actions")) {
      // Only action elements placed directly under actions are read, while the platform's loader
      // also registers actions nested in group elements.
      for (Element action : children(actions, "action")) {
        result.actions.put(action.getAttribute("id"), action.getAttribute("class"));
      }
    }
  }

  private static void readComponents(Element root, String tag, Map<String, String> into) {
    for (Element components : children(root, tag)) {
      for (Element component : children(components, "component")) {
        String impl = text(component, "implementation-class");
        String key = text(component, "interface-class");
        into.put(key == null ? impl : key, impl);
      }
    }
  }

  private static String text(Element parent, String tag) {
    List<Element> found = children(parent, tag);
    return found.isEmpty() ? null : found.get(0).getTextContent().trim();
  }

  private static Map<String, String> attributes(Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node attribute = element.getAttributes().item(i);
      result.put(attribute.getNodeName(), attribute.getNodeValue());
    }
    return result;
  }

  private static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = parent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element && (tag == null || ((Element)nodes.item(i)).getTagName().equals(tag))) {
        result.add((Element)nodes.item(i));
      }
    }
    return result;
  }
}
