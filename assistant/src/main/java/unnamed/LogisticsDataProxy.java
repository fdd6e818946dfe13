/*
 * Adapts the generic KeyValueStore getters to logistics lookups, so callers reach express links,
 * bill tracks and bill codes through string, map and list accessors scoped by country.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Maps each KeyValueStore call onto the LogisticsInfoProvider singleton, passing the arguments
 * through unchanged.
 */
public class LogisticsDataProxy implements KeyValueStore {
    @Override
    public String getString(String country, String language) {
        // The second argument is a language rather than a lookup key.
        return LogisticsInfoProvider.getInstance()
                .requestExpressLink(country, language);
    }

    @Override
    public Map<String, TrackRecord> getMap(String country, List<String> billCodes) {
        return LogisticsInfoProvider.getInstance().getBillTracks(country, billCodes);
    }

    @Override
    public List<String> getList(String country, String phoneNumber) {
        // The phone number fills the key slot and yields a list of bill codes.
        return LogisticsInfoProvider.getInstance().getBillCodes(country, phoneNumber);
    }
}
