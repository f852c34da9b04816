// Stands in for the host's service container: services and components from plugin.xml, built with constructor injection.
package com.intellij.serviceContainer;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.*;

public abstract class ComponentManagerImpl implements Disposable {
  private final Map<String, String> myServiceClasses;
  private final Map<String, Object> myInstances = new HashMap<>();
  private final List<Object> myComponents = new ArrayList<>();

  protected ComponentManagerImpl(@NotNull Map<String, String> services, @NotNull Map<String, String> components) {
    myServiceClasses = new HashMap<>(services);
    myServiceClasses.putAll(components);
    myComponents.addAll(components.keySet());
  }

  protected void createComponents() {
    for (Object key : new ArrayList<>(myComponents)) {
      getService(loadClass((String)key));
    }
  }

  public <T> T getComponent(@NotNull Class<T> key) {
    return getService(key);
  }

  public <T> T getService(@NotNull Class<T> key) {
    synchronized (myInstances) {
      Object instance = myInstances.get(key.getName());
      if (instance != null) return key.cast(instance);
      String implName = myServiceClasses.get(key.getName());
      if (implName == null) {
        ComponentManagerImpl parent = this == ApplicationManager.getApplication() ? null : (ComponentManagerImpl)ApplicationManager.getApplication();
        if (parent != null && (parent.myServiceClasses.containsKey(key.getName()) || parent.myInstances.containsKey(key.getName()) || !isLightService(key))) {
          return parent.getService(key);
        }
        // Any concrete class is built on demand as a light service here, whereas IntelliJ creates
        // light services only for classes annotated with @Service.
        if (!isLightService(key)) return null;
      }
      Class<?> impl = implName != null ? loadClass(implName) : key;
      instance = instantiate(impl);
      myInstances.put(key.getName(), instance);
      if (instance instanceof Disposable && instance != this) Disposer.register(this, (Disposable)instance);
      return key.cast(instance);
    }
  }

  public <T> void registerServiceInstance(@NotNull Class<T> key, @NotNull T instance) {
    synchronized (myInstances) {
      myInstances.put(key.getName(), instance);
    }
  }

  private static boolean isLightService(Class<?> key) {
    return !key.isInterface() && !java.lang.reflect.Modifier.isAbstract(key.getModifiers());
  }

  @NotNull
  public Object instantiate(@NotNull Class<?> impl) {
    Constructor<?>[] constructors = impl.getDeclaredConstructors();
    Arrays.sort(constructors, Comparator.comparingInt(c -> -c.getParameterCount()));
    Constructor<?> constructor = constructors[0];
    Class<?>[] types = constructor.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      args[i] = types[i].isInstance(this) ? this : getService(types[i]);
    }
    try {
      constructor.setAccessible(true);
      return constructor.newInstance(args);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
      throw new IllegalStateException("Cannot create " + impl.getName(), e.getCause());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + impl.getName(), e);
    }
  }

  @NotNull
  public static Class<?> loadClass(@NotNull String name) {
    try {
      return Class.forName(name, true, ComponentManagerImpl.class.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void dispose() {
  }
}
