/*
 * Keeps one process-wide registry, built when getInstance first loads the holder class, which
 * seeds three service types with null entries and resolves lookups through the inherited
 * getService.
 */
package unnamed;

public class ClassRegistry
extends ClassMapBase {
    public ClassRegistry() {
        this.classMap.put(KeyValueStore.class, null);
        this.classMap.put(ObjectEncoder.class, null);
        this.classMap.put(CoordinateFormatter.class, null);
    }

    public <T> T get(Class<T> clz) {
        return getService(clz);
    }

    public static final ClassRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static final ClassRegistry instance = new ClassRegistry();
    }

}
