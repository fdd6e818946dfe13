package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The logistics lookups by country: the express link for a language, the tracks of bill codes and
 * the bill codes of a phone number.
 */
public interface KeyValueStore {
    String getString(String country, String language);

    Map<String, TrackRecord> getMap(String country, List<String> billCodes);

    List<String> getList(String country, String phoneNumber);
}
