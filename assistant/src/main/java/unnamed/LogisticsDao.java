package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The parcels the logistics card tracks (table card_logistics).
 */
public interface LogisticsDao {
    void save(Context context, TrackingInfo trackingInfo);

    void delete(Context context, String billCode);

    List<TrackingInfo> loadAll(Context context);
}
