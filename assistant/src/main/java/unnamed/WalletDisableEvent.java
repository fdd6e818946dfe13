package unnamed;

import android.content.Context;

/**
 * Run when the wallet app is disabled or removed: the stored wallet card rows are dropped, so the
 * cards start fresh if the app comes back.
 */
public class WalletDisableEvent {

    public void handle(Context context) {
        WalletDao walletDao = DataSourceLocator.getInstance().get(WalletDao.class);
        if (walletDao == null) {
            return;
        }
        for (WalletEntity entity : walletDao.queryAll(context)) {
            walletDao.deleteById(context, entity.getId());
        }
    }
}
