/*
 * Builds a per-class map of bean properties from non-static fields and from get, is and set
 * methods, keyed and sorted by property name. Each introspector links to one for its superclass,
 * which forClass caches per thread. Lookups walk that chain from subclass to superclass, so a
 * subclass entry shadows a superclass entry with the same name.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BeanIntrospector {

  /**
   * Each thread has its own map, so introspectors are never shared between threads. A class is
   * introspected once per thread.
   */
  public static final ThreadLocal<Map<Class, BeanIntrospector>> CACHE = new ThreadLocal<Map<Class, BeanIntrospector>>();

  public final Class beanClass;
  public Map<String, BeanProperty> properties;
  public final BeanIntrospector superBean;

  public BeanIntrospector(Class beanClass) {
    this.beanClass = beanClass;
    // Recurses up the hierarchy. The chain ends when getSuperclass returns null, for example above
    // Object.
    this.superBean = forClass(beanClass.getSuperclass());
    collectProperties();
  }

  public static BeanIntrospector forClass(Class beanClass) {
    // Creates the thread's map on first use, even when beanClass is null.
    if (CACHE.get() == null) {
      CACHE.set(new HashMap<Class, BeanIntrospector>());
    }

    if (beanClass == null) {
      return null;
    }

    if (!CACHE.get().containsKey(beanClass)) {
      CACHE.get().put(beanClass, new BeanIntrospector(beanClass));
    }
    return CACHE.get().get(beanClass);
  }

  public final void collectProperties() {
    // A TreeMap keeps properties in name order, and that order carries into getAllProperties.
    properties = new TreeMap<String, BeanProperty>();

    Field field;
    String name;
    String propertyName;
    for (Field declaredField : beanClass.getDeclaredFields()) {
      field = declaredField;
      if (Modifier.isStatic(field.getModifiers()))
        continue;
      name = field.getName();
      // Fields are registered first, so an accessor for the same name later attaches to the
      // field-based entry.
      if (!properties.containsKey(name)) {
        properties.put(name, new BeanProperty(field, this));
      }
    }

    for (Method method : beanClass.getDeclaredMethods()) {
      if (Modifier.isStatic(method.getModifiers()))
        continue;
      Class<?>[] parameterTypes = method.getParameterTypes();
      int param_count = parameterTypes.length;

      name = method.getName();
      // Setters must have exactly one parameter. A zero-parameter method named neither get… nor
      // is… is skipped, and so is a bare "get", whose length is only 3.
      if (name.length() > 3 || name.startsWith("is")) {
        boolean setter;
        if (param_count == 0) {
          if (name.startsWith("get")) {
            propertyName = decapitalize(name.substring(3));
            setter = false;
          } else if (name.startsWith("is")) {
            propertyName = decapitalize(name.substring(2));
            setter = false;
          } else {
            continue;
          }
        } else if (param_count == 1 && name.startsWith("set")) {
          propertyName = decapitalize(name.substring(3));
          setter = true;
        } else {
          continue;
        }

        // For example, getName and setName both land on the single "name" entry.
        if (!properties.containsKey(propertyName)) {
          properties.put(propertyName, new BeanProperty(propertyName, this));
        }

        if (setter) {
          properties.get(propertyName).addSetter(method);
        } else {
          properties.get(propertyName).addGetter(method);
        }
      }
    }

    // Entries that report isUnusable are dropped only after all fields and methods have been seen.
    Iterator<Map.Entry<String, BeanProperty>> it = properties.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, BeanProperty> entry = it.next();
      if (entry.getValue().isUnusable()) {
        it.remove();
      }
    }
  }

  /**
   * Examples: "Name" becomes "name", "URL" stays "URL" because its first two letters are capitals,
   * and "X" becomes "x".
   */
  public final String decapitalize(String name) {
    if (name.length() < 2) {
      return name.toLowerCase();
    } else if (Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
      return name;
    } else {
      return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
  }

  public Field findField(String name) {
    try {
      return beanClass.getDeclaredField(name);
    } catch (NoSuchFieldException e) {
      return null;
    }
  }

  /**
   * Starts from a copy, so the cached map is never changed. Superclass entries are added only
   * where no nearer class already defines the name.
   */
  public Collection<BeanProperty> getAllProperties() {
    Map<String, BeanProperty> all = new TreeMap<String, BeanProperty>(properties);

    BeanIntrospector currentSuperBean = superBean;
    while (currentSuperBean != null) {
      copyMissingProperties(all, currentSuperBean.properties);
      currentSuperBean = currentSuperBean.superBean;
    }
    return all.values();
  }

  public final void copyMissingProperties(Map<String, BeanProperty> destination,
                                          Map<String, BeanProperty> source) {
    for (String key : source.keySet()) {
      if (!destination.containsKey(key)) {
        destination.put(key, source.get(key));
      }
    }
  }

  /**
   * Returns the entry from the nearest class in the chain, or null if no class defines the name.
   */
  public BeanProperty findProperty(String name) {
    BeanProperty property;
    BeanIntrospector currentBean = this;
    while (currentBean != null) {
      property = currentBean.properties.get(name);
      if (property != null) return property;

      currentBean = currentBean.superBean;
    }
    return null;
  }

  public BeanIntrospector getSuperBean() {
    return superBean;
  }

  public boolean hasProperty(String name) {
    if (properties.containsKey(name)) {
      return true;
    }
    return superBean != null && superBean.hasProperty(name);
  }
}
