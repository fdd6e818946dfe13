/*
 * Carries an immutable snapshot of one card's state: its id plus five independent flags, fixed at
 * construction and read back through getters. The constructor takes the flags in the order add,
 * update, remove, priority update, data ready, and accepts any combination, including add and
 * remove both true.
 */
package com.transsion.kolun.cardtemplate.state;

/**
 * 资源状态数据类
 */
public class KolunCardState {
    /**
     * 卡片id
     */
    private final long mKolunCardId;
    /**
     * 卡片是否添加
     */
    private final boolean mIsAdd;
    /**
     * 卡片是否更新
     */
    private final boolean mIsUpdate;
    /**
     * 卡片是否删除
     */
    private final boolean mIsRemove;
    /**
     * 立即更新卡片
     */
    private final boolean mPriorityUpdate;
    /**
     * 数据是否准备好
     */
    private final boolean mIsAllDataReady;

    /**
     * Arguments map one-to-one onto the final fields in the same order, so swapping two boolean
     * arguments at a call site still compiles without any warning.
     */
    public KolunCardState(long cardId, boolean isCardAdd, boolean isCardUpdate,
                          boolean isCardRemove, boolean isPriorityUpdate, boolean isAllDataReady) {
        mKolunCardId = cardId;
        mIsAdd = isCardAdd;
        mIsUpdate = isCardUpdate;
        mIsRemove = isCardRemove;
        mPriorityUpdate = isPriorityUpdate;
        mIsAllDataReady = isAllDataReady;
    }

    public long getKolunCardId() {
        return mKolunCardId;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public boolean isAllDataReady() {
        return mIsAllDataReady;
    }

    public boolean isPriorityUpdate() {
        return mPriorityUpdate;
    }

    public boolean isRemove() {
        return mIsRemove;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    @Override
    public String toString() {
        // The log text lists remove before update, unlike the constructor order, and labels the
        // data-ready flag isAllDataReady, so read log lines by label rather than by position.
        return "KolunCardState{" +
                "mKolunCardId=" + mKolunCardId +
                ", mIsAdd=" + mIsAdd +
                ", mIsRemove=" + mIsRemove +
                ", mIsUpdate=" + mIsUpdate +
                ", mPriorityUpdate=" + mPriorityUpdate +
                ", isAllDataReady=" + mIsAllDataReady +
                '}';
    }
}
