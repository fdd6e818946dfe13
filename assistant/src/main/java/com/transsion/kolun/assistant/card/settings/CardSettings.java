/*
 * Keeps card enable switches as 1 or 0 values. mAllCardEntity mirrors what is saved in
 * CardDatabase, and mAllCardEntityTmp holds pending values. load fills both maps from the
 * database, registers for PackageChangeEvent on the EventBus and initializes CardSettingFilter.
 * toggle records a new value and debounces toggleInner by TOGGLE_DELAY on the card controller main
 * handler. toggleInner then notifies the listener and writes only the values that differ from the
 * saved ones. Package changes are debounced the same way and reported as visibility changes, and
 * restoreAllSwitchState rolls pending values back.
 */
package com.transsion.kolun.assistant.card.settings;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;

import java.util.List;

import unnamed.CardDatabase;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.MutableIntPair;
import unnamed.DataSourceLocator;

public class CardSettings {

    public static final String TAG = "CardSettings";
    public static final long TOGGLE_DELAY = 500L;

    /**
     * The runnables are kept in fields so that removeCallbacks can cancel a pending post of the
     * same instance before it is reposted, which gives the debounce.
     */
    private final Runnable mToggleRunnable = () -> toggleInner();
    private final Runnable mPackageChangedRunnable = () -> packageChanged();

    private final SparseIntArray mAllCardEntity = new SparseIntArray(); // 已保存到db的数据
    /**
     * Pending values. An id missing from this map reads as enabled (default 1).
     */
    private final SparseIntArray mAllCardEntityTmp = new SparseIntArray();
    private final Context mContext;
    private final ISettingChangedListener mSettingsChangedListener;

    private final CardDatabase mCardDB;

    public CardSettings(Context context, ISettingChangedListener listener) {
        mCardDB = DataSourceLocator.getInstance().getService(CardDatabase.class);
        mSettingsChangedListener = listener;
        mContext = context;
    }

    /**
     * The reported visibility is whatever CardSettingFilter holds, so a changed card whose flag
     * was never set is reported as visible.
     */
    private void packageChanged() {
        Log.i(TAG, "packageChanged: ");
        final List<Integer> changedCards = CardSettingFilter.getInstance().handlePackageChanged();
        changedCards.forEach(cardId -> {
            mSettingsChangedListener.onCardSettingsVisibilityChanged(cardId,
                    CardSettingFilter.getInstance().visible(cardId));
        });
    }

    /**
     * A missing saved value reads as -1, so it always differs from the pending one. For example,
     * pending 0 with nothing saved gives a change to disabled and a database write.
     */
    private void toggleInner() {
        synchronized (this) {
            for (int i = 0; i < mAllCardEntityTmp.size(); i++) {
                final int cardId = mAllCardEntityTmp.keyAt(i);
                final int cardTmpId = mAllCardEntityTmp.get(cardId, 1);
                final int cardDBValue = mAllCardEntity.get(cardId, -1);
                if (cardDBValue != cardTmpId) {
                    Logger.debug(TAG, "Settings.toggle " + cardId + " => " + cardTmpId);
                    if (mSettingsChangedListener != null) {
                        mSettingsChangedListener.onCardSettingsStateChanged(cardId, cardTmpId == 1);
                    }
                    updateToDB(cardId, cardTmpId);
                }
            }
        }
    }

    /**
     * Reads the pending value, so a toggle shows here at once, before the delayed write.
     */
    public boolean isEnabled(int cardId) {
        synchronized (this) {
            return mAllCardEntityTmp.get(cardId, 1) == 1;
        }
    }

    public void load() {
        try {
            // If the query throws, the error is logged and loading goes on to registration. The
            // maps keep whatever was read before the failure.
            for (MutableIntPair pair : mCardDB.queryAll(mContext)) {
                mAllCardEntity.put(pair.getFirst(), pair.getSecond());
                mAllCardEntityTmp.put(pair.getFirst(), pair.getSecond());
                Logger.debug(TAG, "Settings.restore " + pair.getFirst() + " => " + pair.getSecond());
            }
        } catch (Exception e) {
            Logger.error(TAG, "Settings.restore error: ", e);
        }
        EventBus.getDefault().register(this);
        CardSettingFilter.getInstance().init();
    }

    /**
     * Each event cancels the pending run. A burst of package events less than 500 ms apart gives
     * one packageChanged call 500 ms after the last event.
     */
    @SuppressWarnings("unused")
    public final void onBusEvent(PackageChangeEvent event) {
        getWorkHandler().removeCallbacks(mPackageChangedRunnable);
        getWorkHandler().postDelayed(mPackageChangedRunnable, TOGGLE_DELAY);
    }

    /**
     * Roll back changes.
     */
    public void restoreAllSwitchState() {
        synchronized (this) {
            Logger.info(TAG, "refreshAllSwitchState: ");
            for (int i = 0; i < mAllCardEntityTmp.size(); i++) {
                final int cardId = mAllCardEntityTmp.keyAt(i);
                final int cardTmpId = mAllCardEntityTmp.get(cardId, 1);
                // When no saved value exists, the pending value is kept. Pending 0 with saved 1
                // resets to 1, and pending 0 with nothing saved stays 0. The listener hears the
                // resulting state for every pending id, whether it changed or not.
                final int cardDBValue = mAllCardEntity.get(cardId, cardTmpId); // use tmp value
                mAllCardEntityTmp.put(cardId, cardDBValue);
                Logger.debug(TAG, "Settings.refresh " + cardId + " => " + cardDBValue);
                if (mSettingsChangedListener != null) {
                    mSettingsChangedListener.onCardSettingsStateChanged(cardId, cardDBValue == 1);
                }
            }
        }
    }

    /**
     * The database write happens only after 500 ms without another toggle. Toggling on and then
     * off quickly leaves a pending value equal to the saved one, so toggleInner does nothing.
     */
    public boolean toggle(int cardId, boolean newState) {
        synchronized (this) {
            mAllCardEntityTmp.put(cardId, newState ? 1 : 0);
            getWorkHandler().removeCallbacks(mToggleRunnable);
            getWorkHandler().postDelayed(mToggleRunnable, TOGGLE_DELAY);
            return newState;
        }
    }

    /**
     * Changes only the pending value. It neither schedules toggleInner nor notifies the listener.
     */
    public void updateSwitchState(int cardId, int newValue) {
        synchronized (this) {
            Logger.debugIf(DebugOverrides.isAssistantDebuggable(), TAG, "Settings.updateSwitch " + cardId + " => " + newValue);
            mAllCardEntityTmp.put(cardId, newValue);
        }
    }

    /**
     * Updates the existing row or creates a new pair, then records the value as saved. It takes no
     * lock itself; toggleInner calls it while holding the lock.
     */
    public void updateToDB(int cardId, int newValue) {
        MutableIntPair pair = mCardDB.query(mContext, cardId);
        if (pair != null) {
            pair.setSecond(newValue);
        } else {
            pair = new MutableIntPair(cardId, newValue);
        }
        mCardDB.save(mContext, pair);
        mAllCardEntity.put(cardId, newValue);
    }

    /**
     * Both debounced runnables run on this handler.
     */
    public Handler getWorkHandler() {
        return CardThreadHelper.getCardControllerMainHandler();
    }

    public boolean isVisible(int cardId) {
        return CardSettingFilter.getInstance().visible(cardId);
    }

    public interface ISettingChangedListener {
        /**
         * 卡片的状态改变
         */
        void onCardSettingsStateChanged(int cardId, boolean enabled);

        void onCardSettingsVisibilityChanged(int cardId, boolean visible);

    }

}
