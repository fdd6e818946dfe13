/*
 * Serves card subscription items from a Room database by passing each query, insert and update on
 * to the subscription DAO with the caller's arguments as given.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * Each call gets the database instance for the given context and delegates to the same DAO.
 * Nothing is cached here.
 */
public class KolunDataSource implements LocalCardStore{
    @Override
    public List<Long> queryCardIds(Context context) {
        return KolunRoomDatabase.getInstance(context).getSubscriptionDao().getAllIds();
    }

    @Override
    public List<CardSubscriptionItem> queryItems(Context context, List<Long> ids) {
        return KolunRoomDatabase.getInstance(context).getSubscriptionDao().getByIds(ids);
    }

    @Override
    public void saveItems(Context context, CardSubscriptionItem... items) {
        // The varargs arrive as one array, so a call with no items passes an empty array to
        // insert.
        KolunRoomDatabase.getInstance(context).getSubscriptionDao().insert(items);
    }

    @Override
    public List<CardSubscriptionItem> queryItemsByLanguage(Context context, String name) {
        // The name argument goes to the DAO's getByName lookup with no conversion here.
        return KolunRoomDatabase.getInstance(context).getSubscriptionDao().getByName(name);
    }

    @Override
    public void updateItems(Context context, List<CardSubscriptionItem> items) {
        KolunRoomDatabase.getInstance(context).getSubscriptionDao().update(items);
    }

}
