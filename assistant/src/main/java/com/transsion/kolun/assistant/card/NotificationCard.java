/*
 * A card that lives under a CardSet: it takes its application, callback and smart-card flag from
 * that set, derives its id from the parent's id, and show and dismiss toggle it as a whole.
 */
package com.transsion.kolun.assistant.card;

import java.util.List;

public abstract class NotificationCard extends Card {
    public CardSet mParent;
    public boolean mIsShow;
    public NotificationCard(CardSet cardSet) {
        super(cardSet.getApplication(), cardSet.getCallback(), 1,
                cardSet.isSmartCard());
        mIsShow = false;
        mParent = cardSet;
    }

    @Override
    public int getSubId() {
        return 1;
    }

    /**
     * The id is the parent id plus getSubId: a parent id of 100 with the default sub id 1 gives
     * 101. With no parent the sub id alone is returned, and a sub id of zero or less throws.
     */
    @Override
    public final int getId() {
        int subId = getSubId();
        if (subId <= 0) {
            throw new IllegalStateException("sub id mast >= 1");
        }
        return mParent == null ?
                getSubId() :
                mParent.getId() + subId;
    }

    @Override
    public final CardData getCardData() {
        return null;
    }

    @Override
    public List<String> getPermissionList() {
        return mParent == null ? null : mParent.getPermissionList();
    }

    public CardSet getParent() {
        return mParent;
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * mIsShow becomes true only after notifyClientUpdate, so isShow reads false during that
     * update; dismiss sends no update.
     */
    public void show() {
        this.enable();
        this.active();
        notifyClientUpdate();
        mIsShow = true;
    }

    public void dismiss() {
        disable();
        mIsShow = false;
    }
}
