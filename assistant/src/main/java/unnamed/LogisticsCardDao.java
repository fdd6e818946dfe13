package unnamed;

import java.util.List;

/**
 * Room DAO over the card_logistics table; a row is a TrackingInfo keyed by its bill code.
 */
public interface LogisticsCardDao {
    void insert(TrackingInfo trackingInfo);

    void deleteByBillCode(String billCode);

    List<TrackingInfo> getAll();
}
