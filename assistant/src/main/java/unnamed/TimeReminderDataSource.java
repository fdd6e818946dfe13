package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The time reminder days, stored in card_time_reminder through getEntityDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class TimeReminderDataSource implements TimeReminderDao {
    @Override
    public int insert(Context context, TimeReminderItem item) {
        return (int) KolunRoomDatabase.getInstance(context).getEntityDao().insertAndGetId(item);
    }

    @Override
    public void insertList(Context context, List<TimeReminderItem> items) {
        KolunRoomDatabase.getInstance(context).getEntityDao().insertAll(items);
    }

    @Override
    public void update(Context context, TimeReminderItem item) {
        // The insert replaces the row that has the item's id.
        KolunRoomDatabase.getInstance(context).getEntityDao().insert(item);
    }

    @Override
    public void delete(Context context, TimeReminderItem item) {
        KolunRoomDatabase.getInstance(context).getEntityDao().delete(item);
    }

    @Override
    public void deleteList(Context context, List<TimeReminderItem> items) {
        KolunRoomDatabase.getInstance(context).getEntityDao().deleteAll(items);
    }

    @Override
    public List<TimeReminderItem> query(Context context, String country) {
        return KolunRoomDatabase.getInstance(context).getEntityDao().findByQuery(country);
    }
}
