/*
 * Wraps an event Bundle with the local card id, derives the remote card id from it, and carries
 * two flags that let Card.sendEventInner pass events through its enabled and active checks.
 */
package com.transsion.kolun.assistant.card;

import android.os.Bundle;

public class CardBundle {

    /**
     * Both are false by default, so events are filtered by status unless a sender opts out.
     */
    private boolean mIgnoreStatus = false;
    private boolean mIgnoreActiveStatus = false;

    public final Bundle bundle;

    /**
     * 卡片ID，远端是卡片的唯一标识
     */
    private final int mId;

    /**
     * 实际卡片ID，本地唯一标识
     */
    private final int mRealId;


    public CardBundle(int realId, Bundle bundle) {
        mRealId = realId;
        this.bundle = bundle;
        // Ids below 8192 are used as they are; larger ones become (realId - 8192) % 100, e.g. 8305
        // gives 113 % 100 = 13, so several real ids can map to one card id.
        if (realId < 8192) {
            mId = realId;
        } else {
            // try remove sub-id offset
            mId = (realId - 8192) % 100;
        }
    }

    public int getRealCardId() {
        return mRealId;
    }

    public int getCardId() {
        return mId;
    }

    /**
     * 忽略卡片状态，用于强制某些事件需要穿透过去
     *
     * @param force true for force permit.
     */
    public void ignoreStatus(boolean force) {
        mIgnoreStatus = force;
    }

    public boolean isIgnoreStatus() {
        return mIgnoreStatus;
    }

    /**
     * 忽略卡片激活状态，用于强制某些事件需要穿透过去
     *
     * @param force true for force permit.
     */
    public void ignoreActiveStatus(boolean force) {
        mIgnoreActiveStatus = force;
    }

    public boolean isIgnoreActiveStatus() {
        return mIgnoreActiveStatus;
    }

    @Override
    public String toString() {
        return "CardBundle {" +
                mId + " " +
                mRealId + " " +
                mIgnoreStatus + " " +
                mIgnoreActiveStatus + " " +
                bundle +
                '}';
    }
}
