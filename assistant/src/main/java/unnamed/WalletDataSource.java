package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The wallet card states, stored in card_wallet.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class WalletDataSource implements WalletDao {
    @Override
    public void insert(Context context, WalletEntity walletEntity) {
        KolunRoomDatabase.getInstance(context).getCardWalletDao().insert(walletEntity);
    }

    @Override
    public void deleteById(Context context, int cardId) {
        KolunRoomDatabase.getInstance(context).getCardWalletDao().deleteById(cardId);
    }

    @Override
    public List<WalletEntity> queryAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getCardWalletDao().getAllCards();
    }
}
