package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Base of the service lookups: a service is the first implementation that
 * META-INF/services names for its class, loaded once and then kept in the map. A class that no
 * file names, or whose implementation cannot be loaded, gives null.
 */
public abstract class ClassMapBase {

    private static final String TAG = "ClassMapBase";

    public final Map<Class<?>, Object> map = new HashMap<>();

    /**
     * The same map, under the name that some lookups fill.
     */
    public final Map<Class<?>, Object> classMap = map;

    public <T> T getService(Class<T> clz) {
        synchronized (map) {
            Object service = map.get(clz);
            if (service == null) {
                try {
                    Iterator<T> impls = ServiceLoader.load(clz, clz.getClassLoader()).iterator();
                    if (impls.hasNext()) {
                        service = impls.next();
                        map.put(clz, service);
                    }
                } catch (ServiceConfigurationError e) {
                    Logger.error(TAG, "Failed to load service " + clz.getName(), e);
                }
            }
            return clz.cast(service);
        }
    }
}
