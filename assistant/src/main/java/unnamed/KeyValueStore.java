package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Values are read by key; getString and getList also take a default value.
 */
public interface KeyValueStore {
    String getString(String key, String defaultValue);

    Map<String, TrackRecord> getMap(String key, List<String> keys);

    List<String> getList(String key, String defaultValue);
}
