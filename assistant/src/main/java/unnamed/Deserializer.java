/*
 * Parses JSON text with JsonTextReader and converts the parsed value to the requested type through
 * an AdapterRegistry built from two adapter maps, one keyed by class and one by TypeMatcher.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Deserializer<T> {
    public final Map<Class, ValueAdapter> classAdapters = new HashMap<>();
    public final Map<TypeMatcher, ValueAdapter> typeAdapters = new HashMap<>();

    public T fromJson(String json, Class type) {
        return (T) newRegistry().convert(new JsonTextReader(json).readValue(), type);
    }

    /**
     * The registry is rebuilt on every fromJson call, so changes to either map apply to the next
     * conversion.
     */
    public final AdapterRegistry newRegistry() {
        final AdapterRegistry registry = new AdapterRegistry();
        for (Class type : classAdapters.keySet()) {
            registry.registerClassAdapter(type, classAdapters.get(type));
        }
        for (TypeMatcher type : typeAdapters.keySet()) {
            registry.registerTypeAdapter(type, typeAdapters.get(type));
        }
        return registry;
    }

}
