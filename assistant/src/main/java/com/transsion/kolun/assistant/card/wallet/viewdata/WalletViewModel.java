/*
 * Holds the wallet card state shared between producers and the view. Beans are keyed by card id
 * and card objects by template id, both in concurrent maps. An atomic dirty flag is set by
 * notifyData and onDisable and cleared with resetNotifyFlag after a consumer handles it.
 */
package com.transsion.kolun.assistant.card.wallet.viewdata;

import android.os.Handler;

import com.transsion.kolun.assistant.card.wallet.WalletCard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件描述：钱包卡片ViewModel
 */
public class WalletViewModel {

    /**
     * Keyed by each bean's card id at the time it was put.
     */
    public final Map<Integer, WalletBean> mWalletBeansMap = new ConcurrentHashMap<>();

    /**
     * 默认钱包子卡
     */
    public final Map<Integer, WalletCard> mWalletCards = new ConcurrentHashMap<>();

    public final Handler mWorkHandler;
    private final AtomicBoolean mIsNeedNotify = new AtomicBoolean(false); // 通知卡片刷新标记

    public WalletViewModel(Handler mWorkHandler) {
        this.mWorkHandler = mWorkHandler;
    }

    /**
     * The beans are cleared at once, but the card map is only cleared when the work handler runs
     * the posted task, so getWalletCard can still return cards until then.
     */
    public void onDisable() {
        mWalletBeansMap.clear();
        mIsNeedNotify.set(true);
        mWorkHandler.post(mWalletCards::clear);
    }

    public boolean containsCardIdInCatch(int mCardId) {
        return mWalletBeansMap.containsKey(mCardId);
    }

    // wallet bean
    public WalletBean getWalletBean(int mCardId) {
        return mWalletBeansMap.get(mCardId);
    }

    public Map<Integer, WalletBean> getWalletBeansMap() {
        return mWalletBeansMap;
    }

    // wallet card
    public WalletCard getWalletCard(int mTemplateId) {
        return mWalletCards.get(mTemplateId);
    }

    public Map<Integer, WalletCard> getWalletCards() {
        return mWalletCards;
    }

    public boolean isNeedNotify() {
        return mIsNeedNotify.get();
    }

    // notify
    public void notifyData() {
        mIsNeedNotify.set(true);
    }

    // wallet bean
    public WalletBean putWalletBean(WalletBean bean) {
        // Stores the bean under its current card id and returns the bean it replaced, or null.
        // Changing the id later leaves the bean under its old key.
        return mWalletBeansMap.put(bean.getCardId(), bean);
    }

    // wallet card
    public void putWalletCard(int mTemplateId, WalletCard card) {
        mWalletCards.put(mTemplateId, card);
    }

    // wallet bean
    public WalletBean removeWalletBean(int mCardId) {
        return mWalletBeansMap.remove(mCardId);
    }

    // wallet card
    public WalletCard removeWalletCard(int mTemplateId) {
        return mWalletCards.remove(mTemplateId);
    }

    /**
     * Clears the flag so later notifyData calls can mark the state dirty again.
     */
    public void resetNotifyFlag() {
        mIsNeedNotify.set(false);
    }
}
