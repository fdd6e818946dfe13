package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The local cards, stored in local_card through getLocalCardDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class LocalCardDataSource implements CardDao {
    @Override
    public List<CardUpdateEvent> queryCards(Context context, String packageName) {
        return KolunRoomDatabase.getInstance(context).getLocalCardDao().findByPackage(packageName);
    }

    @Override
    public CardUpdateEvent queryCard(Context context, long cardId, String packageName) {
        return KolunRoomDatabase.getInstance(context).getLocalCardDao().findByCardId(cardId, packageName);
    }

    @Override
    public void saveCard(Context context, CardUpdateEvent card) {
        KolunRoomDatabase.getInstance(context).getLocalCardDao().insert(card);
    }

    @Override
    public void saveCards(Context context, CardUpdateEvent... cards) {
        KolunRoomDatabase.getInstance(context).getLocalCardDao().insert(cards);
    }
}
