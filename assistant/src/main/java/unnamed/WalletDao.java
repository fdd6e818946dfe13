package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The wallet card states (table card_wallet).
 */
public interface WalletDao {
    void insert(Context context, WalletEntity walletEntity);

    void deleteById(Context context, int cardId);

    List<WalletEntity> queryAll(Context context);
}
