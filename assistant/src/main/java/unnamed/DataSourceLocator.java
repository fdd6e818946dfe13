package unnamed;

/**
 * Lookup of the app's data stores and plug-ins (see ClassMapBase).
 */
public class DataSourceLocator extends ClassMapBase {

    public static final class InstanceHolder {
        public static final DataSourceLocator instance = new DataSourceLocator();
    }

    public static DataSourceLocator getInstance() {
        return InstanceHolder.instance;
    }

    public <T> T get(Class<T> clz) {
        return getService(clz);
    }

    public <T> T getApi(Class<T> clz) {
        return getService(clz);
    }
}
