/*
 * Immutable event describing one payment app with state, order, package name, trigger reason and
 * timestamp. It is built either from a Bundle with matching keys or from a TipsRecAppEvent through
 * the of factory.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Bundle;

import java.util.List;

public class PaymentAppEvent extends EventBus.Event {

    public final int mState;
    public final int mOrder;
    public final String mPackageName;
    public final int mTriggerReason;
    public final long mTimestamp;

    /**
     * Reads fixed keys; a missing int or long key yields 0 and a missing package name yields null,
     * following Bundle defaults.
     */
    public PaymentAppEvent(Bundle args) {
        mState = args.getInt("state");
        mOrder = args.getInt("order");
        mPackageName = args.getString("package_name");
        mTriggerReason = args.getInt("trigger_reason");
        mTimestamp = args.getLong("timestamp");
    }

    /**
     * Returns null when the list is null or empty, so callers must check the result before use.
     */
    public static PaymentAppEvent of(TipsRecAppEvent tipsRecAppEvent) {
        List<TipsRecAppEvent.AppInfo> appInfoList = tipsRecAppEvent.appInfoList;
        if (appInfoList != null && !appInfoList.isEmpty()) {
            // Only the first app is used, with fixed state 1, order 0 and trigger reason -1; the
            // source event's time becomes the timestamp.
            return new PaymentAppEvent(1, 0, tipsRecAppEvent.appInfoList.get(0).packageName, -1, tipsRecAppEvent.time);
        }
        return null;
    }

    @Override
    public String toString() {
        return "state " + mState + " order " + mOrder + " package_name " + mPackageName + " trigger_reason " + mTriggerReason + " timestamp " + mTimestamp;
    }

    public PaymentAppEvent(int state, int order, String packageName, int triggerReason, long timestamp) {
        mState = state;
        mOrder = order;
        mPackageName = packageName;
        mTriggerReason = triggerReason;
        mTimestamp = timestamp;
    }
}
