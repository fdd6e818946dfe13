package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Maps each KeyValueStore call onto the LogisticsInfoProvider singleton, passing the arguments
 * through unchanged.
 */
public class LogisticsDataProxy implements KeyValueStore {
    @Override
    public String getString(String paramString1, String paramString2) {
        return LogisticsInfoProvider.getInstance()
                .requestExpressLink(paramString1, paramString2);
    }

    @Override
    public Map<String, TrackRecord> getMap(String paramString, List<String> paramList) {
        return LogisticsInfoProvider.getInstance().getBillTracks(paramString, paramList);
    }

    @Override
    public List<String> getList(String paramString1, String paramString2) {
        return LogisticsInfoProvider.getInstance().getBillCodes(paramString1, paramString2);
    }
}
