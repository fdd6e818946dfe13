/*
 * Tracks the phone battery and the battery of connected Bluetooth earphones, and decides which
 * entries a battery widget shows and whether it is visible. Events are handed to the work handler,
 * which runs all handling in order on one thread. Bluetooth queries answer through
 * mBluetoothCallback, and each answer is posted back to that handler, merged into the earphone map
 * and saved as JSON in WidgetMMKV before the widget is told to refresh. mEarphoneBatteryMap is the
 * lock for all shared state, including mPhoneBattery. The constructor restores saved earphones
 * first, so the first delayed query can update them.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery;

import android.bluetooth.BluetoothClass;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.kolun.aidatacenter.exported.data.BatteryData;
import com.transsion.kolun.assistant.common.components.event.BatteryDataChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.HeadsetPlugEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.battery.bean.BaseBatteryBean;
import com.transsion.kolun.assistant.smartwidget.widget.battery.bean.EarphoneBatteryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BatteryDataService;
import unnamed.BluetoothService;
import unnamed.JsonUtil;
import unnamed.LogConfig;
import unnamed.Logger;
import unnamed.ServiceManager;

public class BatteryWidgetPresenter {
    private static final String TAG = "BatteryWidgetPresenter";

    /**
     * Delay before asking for an earphone's battery after it connects or a headset is plugged in,
     * giving the device time to report a level.
     */
    public static final long QUERY_DELAY_TIME = 1000L;
    public static final long INIT_QUERY_DELAY_TIME = 2000L;
    /**
     * Inclusive upper bound: the phone is shown by level only at 50% or below.
     */
    public static final int PHONE_BATTERY_LEVEL_BOUNDARY = 50;
    /**
     * Inclusive upper bound: an earphone counts as low only from 0 to 30%.
     */
    public static final int EARPHONE_BATTERY_LEVEL_BOUNDARY = 30;
    /**
     * Window after connecting during which an earphone is shown at any level: 3 * 60 * 1000 =
     * 180000 ms, i.e. three minutes.
     */
    public static final int MAX_EARPHONE_SHOW_TIME = 3 * 60 * 1000;

    private final Context mContext;
    private final BatteryWidget mWidget;
    private final Handler mWorkHandler;

    /**
     * Stays null until the first data center query or battery event with a level above 0; read and
     * written only under the mEarphoneBatteryMap lock.
     */
    public BaseBatteryBean mPhoneBattery;
    public List<BaseBatteryBean> mDisplayList = new ArrayList<>(4);
    /**
     * Keyed by "earphone-" plus the device address; also serves as the monitor that every method
     * here locks on.
     */
    public final Map<String, EarphoneBatteryBean> mEarphoneBatteryMap = new HashMap<>(2);

    /**
     * 每次组件拉起时，需要初始化时查询一次蓝牙信息，此处做标记
     */
    private boolean mIsInitQuery = true;

    /**
     * Restores saved earphones synchronously, then waits INIT_QUERY_DELAY_TIME (2 s) before the
     * first phone and earphone queries.
     */
    public BatteryWidgetPresenter(Context context, BatteryWidget widget, Handler workHandler) {
        mContext = context;
        mWidget = widget;
        mWorkHandler = workHandler;
        restoreEarphoneData();
        // 首次更新数据
        mWorkHandler.postDelayed(() -> {
            queryPhoneBatteryInfoFromDC();
            queryAllEarphoneDeviceDesc();
        }, INIT_QUERY_DELAY_TIME);
    }

    /**
     * A valid index runs from 0 to size inclusive. A bean with both sides inserts two entries at
     * the same index, so the second lands before the first. LTR ends up left then right, RTL right
     * then left. Example: [A] at index 1 in LTR gives [A, R], then [A, L, R].
     */
    private void addEarphoneBatteryToDisplayList(int index, EarphoneBatteryBean bean, List<BaseBatteryBean> displayList) {
        if (displayList == null || bean == null || index < 0 || index > displayList.size()) {
            Logger.e(TAG, "addEarphoneBatteryToDisplayList => Invalid Params : index = [" + index + "], bean = [" + bean + "], displayList = [" + displayList + "]");
            return;
        }
        // Read on every call, so a language change takes effect on the next rebuild.
        int layoutDirection = mContext.getResources().getConfiguration().getLayoutDirection();
        boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        if (bean.hasLeftAndRightBattery()) {
            if (isRtl) {
                displayList.add(index, bean.getLeftBattery());
                displayList.add(index, bean.getRightBattery());
            } else {
                displayList.add(index, bean.getRightBattery());
                displayList.add(index, bean.getLeftBattery());
            }
        } else {
            displayList.add(index, bean);
        }
    }

    /**
     * Beans passing isTranssionDevice() go to index 0; others are appended. The caller feeds beans
     * in ascending connect time, so among flagged beans the most recently connected ends up first.
     */
    private void addEarphoneBatteryToSortedList(List<BaseBatteryBean> sortedList, EarphoneBatteryBean bean) {
        if (bean == null) {
            Logger.e(TAG, "addEarphoneBatteryToSortedList => Invalid Params : bean = [" + bean + "]");
            return;
        }
        if (bean.isTranssionDevice()) {
            Logger.debug(TAG, "acmeDevice add to front : " + bean.getDeviceName());
            addEarphoneBatteryToDisplayList(0, bean, sortedList);
        } else {
            addEarphoneBatteryToDisplayList(sortedList.size(), bean, sortedList);
        }
    }

    /**
     * Builds at most about five entries from the sorted earphone list, which holds 0 to 4 items.
     * The phone is placed by earphone count and widgetSizeType. Type 1 with 1 to 3 earphone
     * entries always shows a known phone, whatever its level. Otherwise the phone shows only at
     * 50% or below.
     */
    public List<BaseBatteryBean> getDisplayBatteryInfoList(int widgetSizeType) {
        synchronized (mEarphoneBatteryMap) {
            List<BaseBatteryBean> displayBatteryList = new ArrayList<>();
            List<BaseBatteryBean> sortedList = getSortedEarphoneList();
            int battery = sortedList.size();
            // 1.提前判断是否要显示手机电量
            boolean showPhone;
            if (mPhoneBattery != null && widgetSizeType == 1 && battery < 4 && battery > 0) {
                showPhone = true;
            } else {
                showPhone = shouldDisplayPhoneBattery();
            }
            // The count is of display entries, not devices, because a paired earphone adds two
            // entries.
            switch (battery) {
                case 0:
                    if (showPhone) {
                        displayBatteryList.add(mPhoneBattery);
                    }
                    break;
                case 1:
                    if (showPhone) {
                        displayBatteryList.add(mPhoneBattery);
                    }
                    displayBatteryList.addAll(sortedList);
                    break;
                case 2:
                case 3:
                    displayBatteryList.addAll(sortedList);
                    if (showPhone) {
                        // Size type 0 puts the phone after the earphones; any other type puts it
                        // first.
                        if (widgetSizeType == 0) {
                            displayBatteryList.add(mPhoneBattery);
                        } else {
                            displayBatteryList.add(0, mPhoneBattery);
                        }
                    }
                    break;
                case 4:
                    // The last two entries decide whether room is made for the phone, so a
                    // left/right pair is never split.
                    BaseBatteryBean bean1 = sortedList.get(2);
                    BaseBatteryBean bean2 = sortedList.get(3);
                    // This re-checks the level only and ignores the size type. The phone replaces
                    // entries only if its last update is no later than the fourth entry's connect
                    // time. Example: [A, B, L, R] with L and R paired gives [A, B, phone]; [A, B,
                    // C, D] gives [A, B, C, phone].
                    if (shouldDisplayPhoneBattery() && mPhoneBattery.getUpdateTime() <= bean2.getConnectTime()) {
                        Logger.infoWithConfig(LogConfig.get(), TAG, "getDisplayBatteryInfoList : 4 earphones but add phone battery");
                        if (isPairedEarphone(bean1, bean2)) {
                            displayBatteryList.addAll(sortedList.subList(0, 2));
                        } else {
                            displayBatteryList.addAll(sortedList.subList(0, 3));
                        }
                        displayBatteryList.add(mPhoneBattery);
                    } else {
                        displayBatteryList.addAll(sortedList);
                    }
                    break;
                default:
                    // 理论上不会走到这里
                    if (showPhone) {
                        displayBatteryList.add(mPhoneBattery);
                    }
                    break;
            }

            Logger.i(TAG, "getDisplayBatteryInfoList: widgetSizeType=" + widgetSizeType + ", batterySize=" + displayBatteryList.size() + ", showPhone= " + showPhone);
            return displayBatteryList;
        }
    }

    /**
     * Copies the map values so sorting and filtering leave the map untouched. Sorts by connect
     * time ascending, keeps entries that pass shouldDisplayEarphoneBattery, and expands pairs into
     * two entries.
     */
    private List<BaseBatteryBean> getSortedEarphoneList() {
        synchronized (mEarphoneBatteryMap) {
            List<EarphoneBatteryBean> sourceList = new ArrayList<>(mEarphoneBatteryMap.values());
            List<BaseBatteryBean> sortedList = new ArrayList<>();
            // 1.根据耳机的连接时间进行排序
            sourceList.sort((o1, o2) -> Long.compare(o1.getConnectTime(), o2.getConnectTime()));
            for (EarphoneBatteryBean earphoneBatteryBean : sourceList) {
                if (earphoneBatteryBean != null && shouldDisplayEarphoneBattery(earphoneBatteryBean)) {
                    // 2.自有品牌耳机排在最前，其余按顺序追加
                    addEarphoneBatteryToSortedList(sortedList, earphoneBatteryBean);
                } else if (earphoneBatteryBean != null) {
                    Logger.debugWithConfig(LogConfig.get(), TAG, "getSortedEarphoneList => NOT DISPLAY : " + earphoneBatteryBean);
                }
            }
            // Caps the list at four entries. If the 4th and 5th entries are a pair, only three are
            // kept so the pair stays together. Example: [A, B, C, L, R] becomes [A, B, C].
            if (sortedList.size() > 4) {
                // 最多保留4个，避免拆散一对左右耳
                if (isPairedEarphone(sortedList.get(3), sortedList.get(4))) {
                    sortedList = sortedList.subList(0, 3);
                } else {
                    sortedList = sortedList.subList(0, 4);
                }
            }
            return sortedList;
        }
    }

    /**
     * 判断耳机电量是否需要显示
     *
     * @param earphoneBatteryBean 耳机电量信息
     * @return false-不显示 true-可以显示
     */
    private boolean shouldDisplayEarphoneBattery(@NonNull EarphoneBatteryBean earphoneBatteryBean) {
        // Milliseconds since connect. An earphone is shown if it is low (0 to 30%) or connected
        // within the last 180000 ms. Example: level 80 connected 60 s ago is shown; 181 s later it
        // is hidden. A negative level or a future connect time fails its test.
        long currentConnectTime = System.currentTimeMillis() - earphoneBatteryBean.getConnectTime();
        int batteryLevel = earphoneBatteryBean.getBatteryLevel();
        boolean isBatteryLevelValid = batteryLevel >= 0 && batteryLevel <= EARPHONE_BATTERY_LEVEL_BOUNDARY;
        boolean connectTimeValid = currentConnectTime <= MAX_EARPHONE_SHOW_TIME && currentConnectTime > 0;
        Logger.debug(TAG, "checkEarphoneBattery => " + earphoneBatteryBean.getDeviceName() + " : [ connected : " +
                currentConnectTime / 1000 + " seconds, isBatteryLevelValid = " + isBatteryLevelValid +
                ", connectTimeValid = " + connectTimeValid + " ]");
        // 电量高于阈值且超过显示时长时不显示
        if (!(isBatteryLevelValid || connectTimeValid)) {
            return false;
        }
        return true;
    }

    /**
     * A null phone bean never counts as displayable.
     */
    private boolean shouldDisplayPhoneBattery() {
        return mPhoneBattery != null && mPhoneBattery.getBatteryLevel() <= PHONE_BATTERY_LEVEL_BOUNDARY;
    }

    /**
     * Each event type is checked with a separate if. All work is posted to the work handler, so
     * handling never runs on the caller's thread. Charging state is passed on as the string "1" or
     * "0", the same form queryPhoneBatteryInfoFromDC uses.
     */
    public void handleWidgetEvent(EventBus.Event event) {
        Logger.debug(TAG, "handleWidgetEvent() called with: event = [" + event + "]");
        mWorkHandler.post(() -> {
            if (event instanceof TimeTickEvent || event instanceof TimeChangedEvent) {
                handleTimeEvent();
            }
            if (event instanceof BluetoothDeviceConnectStateChangedEvent) {
                handleBluetoothConnectEvent((BluetoothDeviceConnectStateChangedEvent) event);
            }
            if (event instanceof HeadsetPlugEvent) {
                handleHeadsetStateChangedEvent((HeadsetPlugEvent) event);
            }
            if (event instanceof BatteryDataChangedEvent) {
                BatteryDataChangedEvent batteryDataChangedEvent = (BatteryDataChangedEvent) event;
                handlePhoneBatteryChangedEvent(batteryDataChangedEvent.getLevel(), batteryDataChangedEvent.isCharging() ? "1" : "0");
            }
            if (event instanceof WidgetEnableEvent) {
                Logger.i(TAG, "handleWidgetEvent: WidgetEnableEvent");
                // Neither query updates the widget here; the refresh comes when the Bluetooth
                // response arrives in onAllBluetoothDescReceived.
                queryPhoneBatteryInfoFromDC();
                queryAllEarphoneDeviceDesc();
            }
        });
    }

    /**
     * Time events matter only while earphones are known, since their three-minute window depends
     * on the clock. A re-query leads to updateWidgetDisplay through the callback. With an empty
     * map nothing is refreshed.
     */
    private void handleTimeEvent() {
        synchronized (mEarphoneBatteryMap) {
            Logger.i(TAG, "handleTimeEvent: ");
            if (!mEarphoneBatteryMap.isEmpty()) {
                queryAllEarphoneDeviceDesc();
            }
        }
    }

    private void handleHeadsetStateChangedEvent(HeadsetPlugEvent event) {
        Logger.i(TAG, "handleHeadsetStateChangedEvent: state=" + event.getState() + ", type=" + event.getType());
        // Only this exact type/state combination schedules a full earphone query after
        // QUERY_DELAY_TIME.
        if (event.getType() == 2 && event.getState() == 2) {
            Logger.i(TAG, "bluetooth headset connected");
            mWorkHandler.postDelayed(this::queryAllEarphoneDeviceDesc, QUERY_DELAY_TIME);
        }
    }

    /**
     * Refreshes the widget only when updatePhoneBatteryInfo reports a change, avoiding redundant
     * updates on repeated broadcasts.
     */
    private void handlePhoneBatteryChangedEvent(int batteryLevel, String chargingStatus) {
        synchronized (mEarphoneBatteryMap) {
            Logger.debug(TAG, "handlePhoneBatteryChangedEvent : batteryLevel = [" + batteryLevel + "], chargingStatus = [" + chargingStatus + "]");
            if (updatePhoneBatteryInfo(batteryLevel, chargingStatus)) {
                updateWidgetDisplay();
            }
        }
    }

    /**
     * 蓝牙连接事件处理
     */
    private void handleBluetoothConnectEvent(BluetoothDeviceConnectStateChangedEvent event) {
        // Ignores devices that are not headsets or headphones. A connect stores a fresh bean and
        // asks for its battery one second later; the widget refreshes when that answer arrives. A
        // disconnect removes the entry, refreshes the phone and updates the widget at once. Both
        // paths persist the map.
        synchronized (mEarphoneBatteryMap) {
            String deviceAddress = event.getDeviceAddress();
            Logger.i(TAG, "handleBluetoothConnectEvent : address=" + deviceAddress + ", isConnect=" + event.isConnected());
            if (isBluetoothEarphone(event.getMajorDeviceClass(), event.getDeviceClass())) {
                Logger.debugWithConfig(LogConfig.get(), TAG, "BluetoothConnect: isBluetoothEarphone");
                if (event.isConnected()) {
                    // Replaces any existing entry for this address with a new bean.
                    mEarphoneBatteryMap.put("earphone-" + deviceAddress, new EarphoneBatteryBean(deviceAddress));
                    // 延迟1秒后去拿取耳机电量
                    mWorkHandler.postDelayed(() -> queryEarphoneDeviceDesc(deviceAddress), QUERY_DELAY_TIME);
                } else {
                    mEarphoneBatteryMap.remove("earphone-" + deviceAddress);
                    queryPhoneBatteryInfoFromDC();
                    updateWidgetDisplay();
                }
                saveEarphoneData();
            }
        }
    }

    /**
     * Returns true when the phone bean changed, comparing both the charging string and the level.
     * It also returns true whenever the bean was null on entry. A new bean is created only for a
     * level above 0.
     */
    private boolean updatePhoneBatteryInfo(int batteryLevel, String chargingStatus) {
        boolean batteryComeChanged = true;
        if (mPhoneBattery != null) {
            batteryComeChanged = !mPhoneBattery.getChargingStatus().equals(chargingStatus) || mPhoneBattery.getBatteryLevel() != batteryLevel;
            if (batteryComeChanged) {
                mPhoneBattery.updateBattery(batteryLevel, chargingStatus);
            }
        } else if (batteryLevel > 0) {
            mPhoneBattery = new BaseBatteryBean("phone-", batteryLevel, chargingStatus);
        }
        return batteryComeChanged;
    }

    /**
     * Synchronous fetch from the data center service that creates or overwrites the phone bean
     * with no level check and no change detection. Callers refresh the widget afterwards. Nothing
     * changes if the service or its data is null.
     */
    private void queryPhoneBatteryInfoFromDC() {
        synchronized (mEarphoneBatteryMap) {
            BatteryDataService bds = ServiceManager.getInstance().getService(BatteryDataService.class);
            if (bds != null) {
                BatteryData batteryData = bds.getBatteryData();
                if (batteryData != null) {
                    int level = batteryData.getLevel();
                    String status = batteryData.isCharging() ? "1" : "0";
                    Logger.debugWithConfig(LogConfig.get(), TAG, "updatePhoneBatteryInfoFromDC: level=" + level + ", isCharging=" + batteryData.isCharging());
                    if (mPhoneBattery == null) {
                        mPhoneBattery = new BaseBatteryBean("phone-", level, status);
                    } else {
                        mPhoneBattery.updateBattery(level, status);
                    }
                } else {
                    Logger.print(TAG, "updatePhoneBatteryInfoFromDC: null batteryData");
                }
            }
        }
    }

    /**
     * Asynchronous; the answer arrives in mBluetoothCallback as a List and is handled by
     * onAllBluetoothDescReceived.
     */
    private void queryAllEarphoneDeviceDesc() {
        BluetoothService bxgService = ServiceManager.getInstance().getService(BluetoothService.class);
        if (bxgService != null) {
            Logger.i(TAG, "queryAllEarphoneDeviceDesc");
            bxgService.getAllBluetoothDesc(mBluetoothCallback);
        } else {
            Logger.e(TAG, "queryAllEarphoneDeviceDesc: iBluetooth is null");
        }
    }

    /**
     * Asynchronous; the answer arrives in mBluetoothCallback as one ContentValues and is handled
     * by onBluetoothDescReceived.
     */
    private void queryEarphoneDeviceDesc(String deviceAddress) {
        BluetoothService bxgService = ServiceManager.getInstance().getService(BluetoothService.class);
        if (bxgService != null) {
            Logger.i(TAG, "queryEarphoneDeviceDesc: " + deviceAddress);
            bxgService.getBluetoothDesc(deviceAddress, mBluetoothCallback);
        } else {
            Logger.e(TAG, "queryEarphoneDeviceDesc: iBluetooth is null");
        }
    }

    /**
     * Applies every entry, then clears mIsInitQuery so later answers for unknown addresses are
     * ignored. It refreshes the phone before updating the widget. A null list leaves mIsInitQuery
     * set.
     */
    private void onAllBluetoothDescReceived(List<ContentValues> contentValuesList) {
        mWorkHandler.post(() -> {
            Logger.i(TAG, "onAllBluetoothDescReceived");
            if (contentValuesList != null) {
                synchronized (mEarphoneBatteryMap) {
                    contentValuesList.forEach(this::onBluetoothBatteryUpdated);
                    mIsInitQuery = false;
                    queryPhoneBatteryInfoFromDC();
                    updateWidgetDisplay();
                }
            }
        });
    }

    /**
     * Reposted to the work handler because the callback may run on another thread; the phone is
     * refreshed before the widget update.
     */
    private void onBluetoothDescReceived(ContentValues contentValues) {
        mWorkHandler.post(() -> {
            synchronized (mEarphoneBatteryMap) {
                Logger.i(TAG, "onBluetoothDescReceived");
                onBluetoothBatteryUpdated(contentValues);
                queryPhoneBatteryInfoFromDC();
                updateWidgetDisplay();
            }
        });
    }

    /**
     * 蓝牙电量刷新后的逻辑相应；
     * 根据设备地址找到对应的耳机，将最新的电池电量信息更新给相应的对象
     *
     * @param contentValues 更新后的电池信息的描述封装
     */
    private void onBluetoothBatteryUpdated(ContentValues contentValues) {
        // Merges one device's answer into the map. A known address is updated in place. An unknown
        // address is added only during the initial query, with its connect time set to now, which
        // starts a fresh three-minute window. Otherwise it is dropped. The map is saved only on
        // the first two paths.
        synchronized (mEarphoneBatteryMap) {
            Logger.debugWithConfig(LogConfig.get(), TAG, "onBluetoothBatteryUpdated: " + contentValues);
            EarphoneBatteryBean newBatteryBean = BatteryWidgetHelper.convertToEarphoneBattery(contentValues);
            // Built with the same "earphone-" prefix used by handleBluetoothConnectEvent, so both
            // paths reach the same entry.
            String deviceAddress = contentValues.getAsString("deviceAddress");
            EarphoneBatteryBean existedBatteryBean = mEarphoneBatteryMap.get("earphone-" + deviceAddress);
            if (newBatteryBean == null) {
                Logger.print(TAG, "onBluetoothBatteryUpdated => invalid BluetoothDesc : " + deviceAddress);
                return;
            }
            // 1.更新内存(全局)中的耳机电量信息
            if (existedBatteryBean != null) {
                // 更新缓存中的数据
                existedBatteryBean.updateFrom(newBatteryBean);
                Logger.print(TAG, "onBluetoothBatteryUpdated => " + deviceAddress + " : updated");
            } else if (mIsInitQuery) {
                // 来自初始化query返回的数据
                newBatteryBean.setConnectTime(System.currentTimeMillis());
                mEarphoneBatteryMap.put("earphone-" + deviceAddress, newBatteryBean);
                Logger.print(TAG, "onBluetoothBatteryUpdated => " + deviceAddress + " : new added");
            } else {
                // 不来自初始化query返回的数据，也无法根据address找到对应的BatteryBean对象，忽略
                return;
            }
            saveEarphoneData();
        }
    }

    /**
     * Entries are keyed by bean.getId(), and keys already in the map are not overwritten. A null
     * or empty parse result adds nothing.
     */
    private void restoreEarphoneData() {
        synchronized (mEarphoneBatteryMap) {
            String saveData = WidgetMMKV.readString("battery_widget_earphone_data");
            Logger.debugWithConfig(LogConfig.get(), TAG, "restoreEarphoneData: json = " + saveData);
            List<EarphoneBatteryBean> beanList = JsonUtil.parseArray(saveData, EarphoneBatteryBean.class);
            if (beanList != null && !beanList.isEmpty()) {
                beanList.forEach(bean -> {
                    String deviceId = bean.getId();
                    if (!mEarphoneBatteryMap.containsKey(deviceId)) {
                        mEarphoneBatteryMap.put(deviceId, bean);
                        Logger.debug(TAG, "restoreEarphoneData : " + deviceId);
                    }
                });
            }
        }
    }

    /**
     * Serializes the current values and writes only when they differ from the stored string. The
     * default of "" means the first save always writes.
     */
    private void saveEarphoneData() {
        synchronized (mEarphoneBatteryMap) {
            List<EarphoneBatteryBean> earphoneList = new ArrayList<>(mEarphoneBatteryMap.values());
            String saveData = WidgetMMKV.readString("battery_widget_earphone_data", "");
            String newEarphoneData = JsonUtil.toJSONString(earphoneList);
            if (!saveData.equals(newEarphoneData)) {
                WidgetMMKV.writeString("battery_widget_earphone_data", newEarphoneData);
                Logger.debugWithConfig(LogConfig.get(), TAG, "saveEarphoneData : " + JsonUtil.toJSONString(earphoneList));
            } else {
                Logger.verboseWithConfig(LogConfig.get(), TAG, "saveEarphoneData: same data");
            }
        }
    }

    /**
     * Both classes must be non-null before unboxing. Only the audio/video major class with a
     * wearable-headset or headphones device class counts, so other audio devices such as speakers
     * are excluded.
     */
    private boolean isBluetoothEarphone(Integer majorDeviceClass, Integer deviceClass) {
        return majorDeviceClass != null && deviceClass != null && majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO && (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
    }

    /**
     * Matches the adjacent order produced by addEarphoneBatteryToDisplayList: left then right in
     * LTR, right then left in RTL. Any null bean gives false.
     */
    private boolean isPairedEarphone(BaseBatteryBean bean1, BaseBatteryBean bean2) {
        if (bean1 != null && bean2 != null) {
            boolean isRTL = mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (isRTL) {
                return "earphone_right-".equals(bean1.getDeviceType()) &&
                        "earphone_left-".equals(bean2.getDeviceType());
            } else {
                return "earphone_left-".equals(bean1.getDeviceType()) &&
                        "earphone_right-".equals(bean2.getDeviceType());
            }
        } else {
            return false;
        }
    }

    /**
     * Recomputes visibility from the current state and passes it to the widget.
     */
    private void updateWidgetDisplay() {
        boolean shouldDisplayWidget = shouldDisplayWidget();
        Logger.i(TAG, "updateWidgetDisplay: display = " + shouldDisplayWidget);
        mWidget.update(shouldDisplayWidget);
    }

    /**
     * Ignores widgetSizeType, so the type-1 rule that always shows the phone does not by itself
     * make the widget visible.
     */
    public boolean shouldDisplayWidget() {
        List<BaseBatteryBean> availableBatteryList = getSortedEarphoneList();
        // 刷新组件是否显示，取决于是否有设备在显示电池电量
        return (!availableBatteryList.isEmpty()) || shouldDisplayPhoneBattery();
    }

    /**
     * Shared by the single-device and all-device queries and dispatches on the content type. Null
     * or failed responses are dropped silently, which also leaves mIsInitQuery unchanged.
     */
    private final ApiCallback mBluetoothCallback = response -> {
        if (response == null || !response.isSuccess()) {
            return;
        }
        if (response.content() instanceof List) {
            onAllBluetoothDescReceived((List<ContentValues>) response.content());
        } else if (response.content() instanceof ContentValues) {
            onBluetoothDescReceived((ContentValues) response.content());
        }
    };
}
