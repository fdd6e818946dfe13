package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The card switches, stored in card_entity through getCardSwitchDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class CardSwitchDataSource implements CardDatabase {
    @Override
    public List<MutableIntPair> queryAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getCardSwitchDao().getItems();
    }

    @Override
    public MutableIntPair query(Context context, int cardId) {
        return KolunRoomDatabase.getInstance(context).getCardSwitchDao().getItem(cardId);
    }

    @Override
    public void save(Context context, MutableIntPair pair) {
        KolunRoomDatabase.getInstance(context).getCardSwitchDao().addItem(pair);
    }
}
