package unnamed;

import java.util.List;

/**
 * Room DAO over the card_wallet table.
 */
public interface CardWalletDao {
    void clearAll();

    void insert(WalletEntity walletEntity);

    List<WalletEntity> getAllCards();

    void deleteById(int id);
}
