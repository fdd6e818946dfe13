package unnamed;

/**
 * Lookup of the app's data stores and plug-ins (see ClassMapBase).
 */
public class ServiceLocator2 extends ClassMapBase {

    public static final class InstanceHolder {
        public static final ServiceLocator2 instance = new ServiceLocator2();
    }

    public static ServiceLocator2 getInstance() {
        return InstanceHolder.instance;
    }

    public <T> T get(Class<T> clz) {
        return getService(clz);
    }

    public <T> T getApi(Class<T> clz) {
        return getService(clz);
    }
}
