package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The tracked parcels, stored in card_logistics.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class LogisticsDataSource implements LogisticsDao {
    @Override
    public void save(Context context, TrackingInfo trackingInfo) {
        KolunRoomDatabase.getInstance(context).getLogisticsCardDao().insert(trackingInfo);
    }

    @Override
    public void delete(Context context, String billCode) {
        KolunRoomDatabase.getInstance(context).getLogisticsCardDao().deleteByBillCode(billCode);
    }

    @Override
    public List<TrackingInfo> loadAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getLogisticsCardDao().getAll();
    }
}
