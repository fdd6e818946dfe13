/*
 * Wraps the list of subscribed card ids as given; the constructor keeps that reference and
 * getCardIds returns it, so changes made through either reach the same list.
 */
package com.transsion.kolun.cardtemplate.state;

import java.util.List;

/**
 * 卡片订阅资源状态类
 */
public class KolunSubscriptionState {
    /**
     * 订阅的卡片id列表
     */
    private final List<Long> mCardIds;

    public KolunSubscriptionState(List<Long> cardIds) {
        mCardIds = cardIds;
    }

    @Override
    public String toString() {
        return "KolunSubscriptionState{" +
                "subscription size=" + mCardIds.size() +
                ", cardIds=" + mCardIds +
                '}';
    }

    public List<Long> getCardIds() {
        return mCardIds;
    }
}
