/*
 * Connects a time-reminder card to its data store. Item inserts, updates, deletes and lookups go
 * to a shared TimeReminderData. The store's change notifications reach the card only when the
 * store flags an update. Clock ticks, time changes and locale changes from the event dispatcher
 * become data checks. A SIM state receiver is registered at construction and removed by onDisable,
 * and it asks the data to react when a SIM slot becomes ready.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.util.List;

import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.TimeReminderItem;

public class TimeReminderController
    implements CardData.IDataUpdateListener, IEventDispatcher {

  /**
   * Tracks whether the receiver is currently registered, so repeated register calls add it once
   * and unregister is skipped when nothing is registered.
   */
  private boolean mHasRegister = false;
  private static final String TAG = "TimeReminderController";
  private static final Boolean DEBUG =
      DebugOverrides.isDebuggable(TAG);
  private TimeReminderCard mCard;
  /**
   * Static, so all controllers share one store, and each constructor replaces it with a fresh one.
   */
  private static TimeReminderData mData;
  /**
   * Keeps the first controller constructed; later constructions leave it unchanged but still
   * replace mData.
   */
  private static TimeReminderController sController = null;
  private SimStateReceiver mSimStateReceiver;
  /**
   * Runs the SIM state check that the receiver posts.
   */
  private Handler mHandler;

  /**
   * Slot indices passed to TelephonyManager.getSimState.
   */
  private final static int SIM_1 = 0;
  private final static int SIM_2 = 1;

  public TimeReminderController(TimeReminderCard card, Handler
      handler) {
    mData = new TimeReminderData();
    mCard = card;
    mHandler = handler;
    // Needs mCard assigned just above, because registration goes through the card's application.
    registerSimReceiver(true);
    if (null == sController){
      sController = this;
    }
  }

  public static TimeReminderController getInstance() {
    return  sController;
  }

  public TimeReminderData getData() {
    return mData;
  }

  public interface OnSimChangeListener {
    void simValid(boolean valid);
  }

  public void deleteData(TimeReminderItem item) {
    mData.deleteData(item);
  }

  public void deleteData(List<TimeReminderItem> list) {
    mData.deleteData(list);
  }

  public List<TimeReminderItem> getDataList() {
    return mData.getDataList();
  }

  public TimeReminderItem getInfoById(long id) {
    return mData.getInfoById(id);
  }

  @Override
  public void onDataUpdate() {
    // The card is notified only when the store has flagged a pending update. The flag is then
    // cleared, so a later notification without new changes is ignored.
    if (mData.isUpdateNow()) {
      Logger.log(TAG, "update");
      mCard.onDataUpdate();
      mData.resetUpdateFlag();
    }
  }

  public boolean onDisable() {
    // Unregisters before clearing mCard, because unregistering reaches the application through the
    // card.
    registerSimReceiver(false);
    mCard = null;
    return true;
  }

  @Override
  public void onEventReceived(EventBus.Event event) {
    // Each type is tested on its own: tick and time-changed events both call checkUpdate, and
    // locale events call languageChanged.
    if (event instanceof TimeTickEvent) {
      onBusEvent((TimeTickEvent)event);
    }

    if (event instanceof TimeChangedEvent) {
      onBusEvent((TimeChangedEvent)event);
    }

    if (event instanceof LocalChangedEvent) {
      onBusEvent((LocalChangedEvent)event);
    }
  }

  public void registerSimReceiver(boolean register) {
    if (register) {
      // The receiver and its listener are created once and reused by later registrations.
      if (mSimStateReceiver == null) {
        mSimStateReceiver = new SimStateReceiver();
        mSimStateReceiver.setOnSimSwitchListener(new
             OnSimChangeListener() {
          @Override
          public void simValid(boolean valid) {
            Logger.log(TAG, "registerSimReceiver valid: " +
                valid);
            // An invalid state is only logged; the data reacts only when a slot is ready.
            if (valid) {
              mData.doSimChanged();
            }
          }
        });
      }

      IntentFilter filter = new IntentFilter();
      filter.addAction(SimStateReceiver.ACTION_SIM_STATE_CHANGED);
      // RECEIVER_EXPORTED lets the system's SIM broadcast reach this receiver.
      if (!mHasRegister) {
        mHasRegister = true;
        mCard.getApplication().registerReceiver(
        mSimStateReceiver, filter,
        Context.RECEIVER_EXPORTED);
      }
    } else {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, so both
      // the receiver and the flag are checked first.
      if (mSimStateReceiver != null && mHasRegister) {
        mHasRegister = false;
        mCard.getApplication().unregisterReceiver(mSimStateReceiver);
      }
    }
  }

  public void insertData(TimeReminderItem item) {
    mData.insertData(item);
  }

  public void registerListener(CardData.IDataUpdateListener listener) {
    mData.registerListener(listener);
  }

  public void unregisterListener(CardData.IDataUpdateListener listener) {
    mData.unregisterListener(listener);
  }

  public void updateData(TimeReminderItem item) {
    mData.updateData(item);
  }

  public final void onBusEvent(TimeTickEvent event) {
    mData.checkUpdate();
  }

  public final void onBusEvent(TimeChangedEvent event) {
    mData.checkUpdate();
  }

  public final void onBusEvent(LocalChangedEvent event) {
    mData.languageChanged();
  }

  public class SimStateReceiver extends BroadcastReceiver {

    public static final String ACTION_SIM_STATE_CHANGED =
        "android.intent.action.SIM_STATE_CHANGED";
    private OnSimChangeListener mOnSimSwitchListener;

    public void setOnSimSwitchListener(OnSimChangeListener listener) {
      mOnSimSwitchListener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (ACTION_SIM_STATE_CHANGED.equals(action)) {
          if (context == null) return;
          // Posts the work so the telephony query and the listener call run on the handler's
          // thread rather than inside onReceive.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              TelephonyManager telephonyManager =
              (TelephonyManager) context.getApplicationContext()
                  .getSystemService(Context.TELEPHONY_SERVICE);
              // The SIM counts as valid if either slot is ready
              int simCardState =
                  telephonyManager.getSimState(SIM_1);
              // For example, if slot 0 is absent and slot 1 is ready, the second query returns
              // READY and simValid(true) follows. If neither slot is ready, slot 1's state is kept
              // and the result is false.
              if (simCardState != TelephonyManager.SIM_STATE_READY) {
                simCardState = telephonyManager.getSimState(SIM_2);
              }
              if (DEBUG) {
                Logger.log(TAG, "SimStateReceiver onReceive sim " +
                    "statue changed");
              }
              // Reads the listener once, so the null check and the call use the same reference.
              OnSimChangeListener listener = mOnSimSwitchListener;
              if (listener != null) {
                listener
                    .simValid(simCardState ==
                        TelephonyManager.SIM_STATE_READY);
              }
            }
          });
      }
    }
  }
}
