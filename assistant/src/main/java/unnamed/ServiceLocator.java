/*
 * A lazily created singleton: the holder class builds it on the first getInstance, and get hands
 * each lookup to ClassMapBase.getService.
 */
package unnamed;

/**
 * Lookup of the app's services (see ClassMapBase).
 */
public class ServiceLocator extends ClassMapBase {

    public static final class InstanceHolder {
        public static final ServiceLocator instance = new ServiceLocator();
    }

    public static ServiceLocator getInstance() {
        return InstanceHolder.instance;
    }

    public <T> T get(Class<T> clz) {
        return getService(clz);
    }
}
