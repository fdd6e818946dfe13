/*
 * Caches WalletEntity rows by id over the WalletDao store. Inserts and deletes change the map at
 * once and post the database write to the work handler, so reads see a change before it is
 * persisted. loadData fills the map synchronously from queryAll, and onActive and onInactive both
 * return false.
 */
package com.transsion.kolun.assistant.card.wallet;

import com.transsion.kolun.assistant.card.CardData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DataSourceLocator;
import unnamed.WalletDao;
import unnamed.WalletEntity;

public class WalletData extends CardData {
    public final Map<Integer, WalletEntity> mWalletEntityMap = new ConcurrentHashMap();
    private final WalletDao mWalletDB = DataSourceLocator.getInstance().get(WalletDao.class);

    public void deleteEntityById(int cardId) {
        this.mWalletEntityMap.remove(Integer.valueOf(cardId));
        // The entry leaves the map at once, and the row is deleted later on the work handler.
        getWorkHandler().post(() -> {
            this.mWalletDB.deleteById(getApplicationContext(), cardId);
        });
    }

    public void insertEntity(WalletEntity walletEntity) {
        this.mWalletEntityMap.put(walletEntity.getId(), walletEntity);
        getWorkHandler().post(() -> {
            this.mWalletDB.insert(getApplicationContext(), walletEntity);
        });
    }

    public void loadData() {
        // Adds or overwrites entries but never removes any. If two rows share an id, the later row
        // wins.
        this.mWalletDB.queryAll(getApplicationContext()).forEach(brand -> {
            this.mWalletEntityMap.put(brand.getId(), brand);
        });
    }

    public WalletEntity getWalletEntityById(int cardId) {
        return this.mWalletEntityMap.get(Integer.valueOf(cardId));
    }

    @Override
    public boolean onActive() {
        return false;
    }

    @Override
    public boolean onInactive() {
        return false;
    }
}
