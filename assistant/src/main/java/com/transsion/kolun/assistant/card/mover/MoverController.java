/*
 * Decides when the cloner card is enabled and shown, and when its one-time notification is sent.
 * It measures how long the card has really been shown: onCardActive starts a clock on
 * elapsedRealtime, a background runnable adds elapsed time to the stored total every interval, and
 * onCardInactive adds the rest and stops. Once the total reaches two days, the user removes the
 * card, the device is unprovisioned or a clone has succeeded, needShowMoverCard turns false; time
 * ticks, time changes and provisioning changes re-run that check. Unconditional mode, set by the
 * gt program or a debug event, skips these conditions.
 */
package com.transsion.kolun.assistant.card.mover;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.event.DebugEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LauncherHomeEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickStateEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.Logger;

public class MoverController implements IEventDispatcher {

  /**
   * Sentinel shared by the stored total (card never created) and the start time (not timing).
   */
  private static final long DEFAULT_LONG = -1L;

  private static final String MOVER_CARD = "MOVER_CARD";

  private static final String TAG = "MoverCard";

  /**
   * boot_count : 1 表示首次开机
   */
  private static final String SETTINGS_GLOBAL_BOOT_COUNT = "boot_count";
  private static final String SETTINGS_GLOBAL_DEVICE_PROVISIONED = "device_provisioned";
  private static final String SETTINGS_SECURE_PHONE_MOVER_SUCCEED = "tran_phonecloner_success";

  /** 持久卡片的保持时间为2天 */
  private static final long MOVER_CARD_SURVIVE_TIME = 2L * 24 * 60 * 60 * 1000;

  /**
   * Twenty minutes: the most shown time that lives only in memory before being written out.
   */
  private static final long FLUSH_INTERVAL = 1200000L;

  private final MoverCard mMoverCard;

  private final Context mContext;

  private boolean mIsCardRemoved;

  private boolean mIsSendNotification;

  /** 是否在桌面，只有在桌面时才发送通知 */
  private boolean mIsFocusHome;

  /**
   * Forced true by the gt program in needEnableMoverCard; only a debug event can clear it.
   */
  private boolean mIsUnconditionally; // 是否无条件显示卡片

  /** 累计的卡片显示时间 */
  private long mStorageTotalRealShowTime;

  /**
   * 本次开始计时的时间点，-1 表示当前未在计时
   */
  private long mLastRecordStartShowRealTime = DEFAULT_LONG;

  private ContentObserver mDeviceProvisionedObserver;

  /**
   * Restores the total, removed flag and sent flag from MMKV, so the two-day budget and the
   * one-time notification carry across process restarts; home focus starts as true.
   */
  public MoverController(Context context, MoverCard moverCard) {
    this.mIsFocusHome = true;
    this.mContext = context;
    this.mMoverCard = moverCard;
    mStorageTotalRealShowTime = CardMMKV.readLong("phone_mover_show_time");
    mIsCardRemoved = CardMMKV.readBoolean("phone_mover_card_removed");
    mIsSendNotification = CardMMKV.readBoolean("phone_mover_card_send_notification");
  }

  public void handleUnconditionallyEvent(boolean isUnconditionally) {
    mIsUnconditionally = isUnconditionally;
    showOrDismissCardIfNeeded();
  }

  public boolean isDeviceProvisioned() {
    boolean ret = Settings.Global.getInt(mContext.getContentResolver(),
        SETTINGS_GLOBAL_DEVICE_PROVISIONED, 0) == 1;
    Logger.i(TAG, "SETTINGS_GLOBAL_DEVICE_PROVISIONED : " + ret);
    return ret;
  }

  public boolean isPhoneFirstInit() {
    int bootCount = Settings.Global.getInt(mContext.getContentResolver(),
        SETTINGS_GLOBAL_BOOT_COUNT, 0);
    Logger.i(TAG, "card first created, bootCount : " + bootCount);
    return bootCount == 1;
  }

  public boolean isPhoneMoverSucceed() {
    boolean ret = Settings.Secure.getInt(mContext.getContentResolver(),
        SETTINGS_SECURE_PHONE_MOVER_SUCCEED, 0) == 1;
    Logger.i(TAG, "SETTINGS_SECURE_PHONE_MOVER_SUCCEED : " + ret);
    return ret;
  }

  public boolean isShowNotification() {
    Logger.d(TAG, "isShowNotification : " + mIsSendNotification + ", " + mIsFocusHome);
    return !mIsSendNotification && mMoverCard.isCardActive() && mIsFocusHome;
  }

  /**
   * 判断是否需要显示 DM Card
   */
  public boolean needEnableMoverCard() {
    // Checks run in order: app available, system user, gt forcing unconditional mode,
    // unconditional, then the stored interval for a card seen before or boot_count == 1 for a card
    // never created, so a card never created after the first boot is not enabled.
    if(!MoverCardPretreatment.isRelatedAppEnable()) {
      Logger.w(TAG, "needEnableMoverCard: Mobile Cloner disabled");
      return false;
    }
    if (!CommonUtils.isSystemUser) {
      return false;
    }
    //  gt project need show, don't care enable/disable and all conditions
    if (CommonUtils.gtProgramActive) {
      Logger.d(TAG, "needEnableMoverCard: isGTProgramModel");
      mIsUnconditionally = true;
    }

    if (mIsUnconditionally) {
      return true;
    }

    if (!isFirstCreate()) {
      // 非第一次创建需要考虑真实的显示时间是否超过 2 天
      Logger.d(TAG, "needEnableMoverCard: not first create");
      return isCardInShowInterval();
    }

    return isPhoneFirstInit();
  }

  /**
   * 判断开机真实显示的是否大于两天或用户是否收卡
   */
  public boolean needShowMoverCard() {
    // Example: not removed, provisioned, no successful clone and 1,000,000 ms shown gives true; at
    // 172,800,000 ms it gives false.
    return mIsUnconditionally
        || ((!mIsCardRemoved && isDeviceProvisioned() && !isPhoneMoverSucceed()
        && getCurrentRealShowTime() < MOVER_CARD_SURVIVE_TIME));
  }

  /**
   * 累计显示时间，正在计时则加上本次的时长
   */
  private long getCurrentRealShowTime() {
    // Example: stored 1,000,000 ms, timing since elapsed 5,000,000 and now 5,600,000 gives
    // 1,600,000; a never-created card counts as 0, not -1.
    if (isFirstCreate()) {
      return 0;
    }
    if (isRecordTime()) {
      return mStorageTotalRealShowTime
          + (SystemClock.elapsedRealtime() - mLastRecordStartShowRealTime);
    }
    return mStorageTotalRealShowTime;
  }

  /**
   * Reschedules itself, so flushes repeat every interval until onCardInactive removes the
   * callback.
   */
  private void flushToMMKV() {
    Logger.i(TAG, "flush to sp");
    storageAndRestRealShowTime();
    getWorkHandler().postDelayed(mFlushToSP, FLUSH_INTERVAL);
  }

  /**
   * One runnable instance is kept so hasCallbacks and removeCallbacks can find it.
   */
  private final Runnable mFlushToSP = this::flushToMMKV;

  public final void onBusEvent(TimeTickEvent event) {
    CardThreadHelper.getWorkThreadPool().execute(this::handleTimeTick);
  }

  public final void onBusEvent(TimeChangedEvent event) {
    CardThreadHelper.getWorkThreadPool().execute(this::handleTimeChanged);
  }

  public final void onBusEvent(DebugEvent event) {
    CardThreadHelper.getWorkThreadPool()
        .execute(() -> handleUnconditionallyEvent(event.enable));
  }

  /**
   * Once the notification has been sent, home-focus changes are ignored.
   */
  public final void onBusEvent(LauncherHomeEvent event) {
    if (mIsSendNotification) {
      return;
    }
    CardThreadHelper.getWorkThreadPool().execute(() -> {
      updateFocusHomeStatus(event.isFocusHome);
      trySendNotification();
    });
  }

  /**
   * Persists the sent flag so the notification goes out at most once, then posts the tick-state
   * event with false, the counterpart of the true posted in onCardEnable.
   */
  public void updateNotificationStatus() {
    mIsSendNotification = true;
    CardMMKV.writeBoolean("phone_mover_card_send_notification", true);
    EventBus.getDefault().post(new TimeTickStateEvent(MOVER_CARD, false));
  }

  private void initEventBus() {
    EventBus.getDefault().register(this);
  }

  public void onCardFirstCreate() {
    mStorageTotalRealShowTime = 0L;
    storageAndRestRealShowTime();
  }

  /**
   * In the gt program only the tracking happens; no time is recorded.
   */
  public void onCardActive() {
    AnalyticsManager.getInstance().get(CardClickEvent.class).track("sa_clone_create");
    if (CommonUtils.gtProgramActive) {
      return;
    }

    // 卡片第一次创建，需要存储
    if (isFirstCreate()) {
      // Turns the -1 sentinel into a stored 0, so later checks treat the card as seen before.
      onCardFirstCreate();
      storageAndRestRealShowTime();
    }
    mLastRecordStartShowRealTime = SystemClock.elapsedRealtime();
    // 启动一个定时任务写入缓存,如果不存在则需要创建
    if (!getWorkHandler().hasCallbacks(mFlushToSP)) {
      // The check keeps repeated activations from stacking several flush chains.
      getWorkHandler().postDelayed(mFlushToSP, FLUSH_INTERVAL);
    }
  }

  public void onCardRemoved() {
    mIsCardRemoved = true;
    CardMMKV.writeBoolean("phone_mover_card_removed", true);
  }

  /**
   * Banks the time shown so far before clearing the start, so isRecordTime becomes false and no
   * further flush runs.
   */
  public void onCardInactive() {
    storageAndRestRealShowTime();
    mLastRecordStartShowRealTime = DEFAULT_LONG;
    getWorkHandler().removeCallbacks(mFlushToSP);
  }

  public void onCardEnable() {
    initEventBus();
    if (!CommonUtils.gtProgramActive) {
      registerDeviceProvisionedListenerIfNeed();
    }
    // A true tick-state event is posted only while the notification is still owed.
    if (!mIsSendNotification) {
      // 需要发送 DM 通知
      EventBus.getDefault().post(new TimeTickStateEvent(MOVER_CARD, true));
    }
  }

  public void onCardDisable() {
    EventBus.getDefault().post(new TimeTickStateEvent(MOVER_CARD, false));
    // Nulling the observer lets a later enable register a new one.
    if (mDeviceProvisionedObserver != null) {
      mContext.getContentResolver().unregisterContentObserver(mDeviceProvisionedObserver);
      mDeviceProvisionedObserver = null;
    }
  }

  public void trySendNotification() {
    if (isShowNotification()) {
      mMoverCard.sendMoverCardNotification();
      updateNotificationStatus();
    }
  }

  /**
   * Example: total 3,000,000, start 10,000,000 and now 10,500,000 store 3,500,000 and move the
   * start to 10,500,000, so the next flush counts only time after this one.
   */
  private void storageAndRestRealShowTime() {
    // 如果正在计时，则累加本次的真实显示时间并重置起点
    // 否则，写入值还是之前累计的真实显示时间
    if (mLastRecordStartShowRealTime != DEFAULT_LONG) {
      long realTime = SystemClock.elapsedRealtime();
      long totalTimeDiff = realTime - mLastRecordStartShowRealTime;
      mStorageTotalRealShowTime += totalTimeDiff;
      mLastRecordStartShowRealTime = realTime;
    }
    CardMMKV.writeLong("phone_mover_show_time", mStorageTotalRealShowTime);
  }

  public Handler getWorkHandler() {
    return CardThreadHelper.getBgHandler();
  }

  public void handleTimeChanged() {
    showOrDismissCardIfNeeded();
  }

  public void handleTimeTick() {
    showOrDismissCardIfNeeded();
  }

  /**
   * The gt program never toggles the card here; its state follows enable and active only.
   */
  private void showOrDismissCardIfNeeded() {
    if (CommonUtils.gtProgramActive) {
      return;
    }

    if (needShowMoverCard()) {
      mMoverCard.showCard();
    } else {
      mMoverCard.inactiveCard();
    }
  }

  /** 开启设备 Provisioned 监听，以便启动时 显示卡片 */
  private void registerDeviceProvisionedListenerIfNeed() {
    // Registered only while the device is not yet provisioned; the observer runs on the work
    // handler and re-checks visibility on each change.
    if (!isDeviceProvisioned() && mDeviceProvisionedObserver == null) {
      Uri uri = Settings.Global.getUriFor(SETTINGS_GLOBAL_DEVICE_PROVISIONED);
      ContentResolver contentResolver = mContext.getContentResolver();
      mDeviceProvisionedObserver = new ContentObserver(getWorkHandler()) {
            @Override public void onChange(boolean selfChange, Uri uri) {
              Logger.i(TAG, "SETTINGS_GLOBAL_DEVICE_PROVISIONED changed");
              showOrDismissCardIfNeeded();
            }
          };
      contentResolver.registerContentObserver(uri, true, mDeviceProvisionedObserver);
    }
  }

  public void updateFocusHomeStatus(boolean isFocusHome) {
    mIsFocusHome = isFocusHome;
  }

  /** 是否在显示区间内 */
  public boolean isCardInShowInterval() {
    // The lower bound rejects the -1 sentinel, so a never-created card is outside the interval.
    return !mIsCardRemoved
        && 0L <= mStorageTotalRealShowTime
        && mStorageTotalRealShowTime < MOVER_CARD_SURVIVE_TIME;
  }

  public boolean isFirstCreate() {
    return mStorageTotalRealShowTime == DEFAULT_LONG;
  }

  public boolean isRecordTime() {
    return mLastRecordStartShowRealTime != DEFAULT_LONG;
  }

  /**
   * Each instanceof test is independent; events of other types are dropped.
   */
  @Override public void onEventReceived(EventBus.Event event) {
    if (event instanceof TimeTickEvent) {
      onBusEvent((TimeTickEvent) event);
    }
    if (event instanceof TimeChangedEvent) {
      onBusEvent((TimeChangedEvent) event);
    }
    if (event instanceof LauncherHomeEvent) {
      onBusEvent((LauncherHomeEvent) event);
    }
    if (event instanceof DebugEvent) {
      onBusEvent((DebugEvent) event);
    }
  }

  public String printCardInfo() {
    return "mIsCardRemoved : " + mIsCardRemoved
        + ", getCurrentRealShowTime : " + getCurrentRealShowTime()
        + ", mStorageTotalRealShowTime : " + mStorageTotalRealShowTime
        + ", mLastRecordStartShowRealTime : " + mLastRecordStartShowRealTime;
  }
}
