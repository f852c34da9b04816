// Stands in for the host's ExtensionPointName: the extensions plugin.xml files register on a point.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.*;

public final class ExtensionPointName<T> {
  private static final Map<String, List<Object>> ourExtensions = new HashMap<>();
  private final String myName;

  private ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    synchronized (ourExtensions) {
      List<Object> extensions = ourExtensions.get(myName);
      if (extensions == null) {
        extensions = new ArrayList<>();
        PluginManagerCore.Descriptors descriptors = PluginManagerCore.getDescriptors();
        Map<String, String> point = descriptors.extensionPoints.get(myName);
        if (point == null) throw new IllegalArgumentException("Missing extension point: " + myName);
        for (Map<String, String> attributes : descriptors.extensions.getOrDefault(myName, Collections.emptyList())) {
          extensions.add(create(point, attributes, (ComponentManagerImpl)ApplicationManager.getApplication()));
        }
        ourExtensions.put(myName, extensions);
      }
      return (List<T>)Collections.unmodifiableList(extensions);
    }
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public List<T> getExtensionList(@NotNull Project project) {
    PluginManagerCore.Descriptors descriptors = PluginManagerCore.getDescriptors();
    List<T> result = new ArrayList<>();
    for (Map<String, String> attributes : descriptors.extensions.getOrDefault(myName, Collections.emptyList())) {
      // Builds new instances on every call, while the host keeps one instance of each extension
      // per project.
      result.add((T)create(descriptors.extensionPoints.get(myName), attributes, (ComponentManagerImpl)project));
    }
    return result;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    Map<String, String> point = PluginManagerCore.getDescriptors().extensionPoints.get(myName);
    Class<?> type = ComponentManagerImpl.loadClass(point.containsKey("interface") ? point.get("interface") : point.get("beanClass"));
    return list.toArray((T[])Array.newInstance(type, list.size()));
  }

  private static Object create(Map<String, String> point, Map<String, String> attributes, ComponentManagerImpl container) {
    if (point.containsKey("interface")) {
      return container.instantiate(ComponentManagerImpl.loadClass(attributes.get("implementation")));
    }
    Object bean = container.instantiate(ComponentManagerImpl.loadClass(point.get("beanClass")));
    for (Map.Entry<String, String> attribute : attributes.entrySet()) {
      try {
        // Each attribute goes into a public field of the same name as a string, and any attribute
        // with no such field is skipped; the host binds attributes through its serialization
        // annotations instead.
        Field field = bean.getClass().getField(attribute.getKey());
        field.set(bean, attribute.getValue());
      }
      catch (NoSuchFieldException ignored) {
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return bean;
  }
}
