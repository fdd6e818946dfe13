package unnamed;

/**
 * Lookup of the app's trackers (see ClassMapBase): get, getTracker, getEvent, event, create,
 * createEvent and forEvent are the names that the callers use for getService.
 */
public class AnalyticsManager extends ClassMapBase {

    public static final class InstanceHolder {
        public static final AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.instance;
    }

    public <T> T get(Class<T> clz) {
        return getService(clz);
    }

    public <T> T getTracker(Class<T> clz) {
        return getService(clz);
    }

    public <T> T getEvent(Class<T> clz) {
        return getService(clz);
    }

    public <T> T event(Class<T> clz) {
        return getService(clz);
    }

    public <T> T create(Class<T> clz) {
        return getService(clz);
    }

    public <T> T createEvent(Class<T> clz) {
        return getService(clz);
    }

    public <T> T forEvent(Class<T> clz) {
        return getService(clz);
    }
}
