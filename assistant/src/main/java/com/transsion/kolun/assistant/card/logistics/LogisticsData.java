/*
 * Keeps the card's set of tracked parcel bills in memory (mLogisticsInfoMap) and in the DAO,
 * refreshing them from the KeyValueStore provider. Phone numbers come from SIM subscriptions or
 * from a command, are filtered by supported country, and are used to look up bill codes. Those
 * codes, plus every code already tracked, are resolved to track records whose status and track
 * time are merged into the map, saved, and announced through notifyDataUpdate. Signed bills are
 * dropped from the midnight after their sign time, and checkUpdate only queries again once 30
 * minutes have passed since the last requestData.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.libphonenumber.NumberParseException;
import com.transsion.kolun.libphonenumber.PhoneNumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ClassRegistry;
import unnamed.ServiceHub;
import unnamed.TrackingInfo;
import unnamed.KeyValueStore;
import unnamed.LogisticsDao;
import unnamed.TrackRecord;
import unnamed.Logger;
import unnamed.BluetoothStateProvider;
import unnamed.WorkScheduler;
import unnamed.DataSourceLocator;
import unnamed.DebugOverrides;

class LogisticsData extends CardData {

    private static final String TAG = "LogisticsData";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, compared against wall-clock time elapsed since the stored
     * query timestamp.
     */
    private static final int QUERY_INTERVAL_TIME = 30 * 60 * 1000;
    private static final boolean CMS_SWITCH = true;
    /**
     * Distinct bits, so handleLogisticsInfoData can OR them together; a brand-new bill yields
     * NEW_BILL | DATA_UPDATE = 4 | 2 = 6.
     */
    private static final int STATE_UPDATE = 1;
    private static final int DATA_UPDATE = 2;
    private static final int NEW_BILL = 4;

    /**
     * CardMMKV keys for the last query timestamp, the list page link, and the detail link prefix
     * that a bill code is appended to.
     */
    private static final String KEY_LOGISTICS_QUERY_TIME_RECORD = "logistics_query_time_record";
    private static final String KEY_LOGISTICS_CHECK_EXPRESS_LINK = "logistics_check_express_link";
    private static final String KEY_LOGISTICS_CHECK_EXPRESS_DETAIL_LINK = "logistics_check_express_detail_link";

    /**
     * Status codes are strings compared with equals; SIGNED and RETURN_RECEIPT are the two that
     * let a bill expire in isExpiredInfo, and LogisticsHelper maps each code to a label.
     */
    public static final String BILL_STATUS_PROBLEM = "-1"; //问题件
    public static final String BILL_STATUS_INTERCEPTOR = "-100"; //拦截件
    public static final String BILL_STATUS_REDISPATCH = "-588"; //重新派件
    public static final String BILL_STATUS_RECEIVE = "1"; //取件
    public static final String BILL_STATUS_SEND = "2"; //发货
    public static final String BILL_STATUS_ARRIVAL = "3"; //到件
    public static final String BILL_STATUS_DISPATCH = "4"; //派件
    public static final String BILL_STATUS_SIGNED = "5"; //签收
    public static final String BILL_STATUS_RETURN_RECEIPT = "730"; //带回签收
    public static final String BILL_STATUS_THIRD_DISPATCH = "-71"; //第三方寄件

    /**
     * Bill code to tracked info; also the lock object that background merges and notification
     * updates hold, and the live map handed out by getLogisticsInfoMap.
     */
    private final Map<String, TrackingInfo> mLogisticsInfoMap = new HashMap<>();
    private final Application mApplication;
    private final LogisticsDao mDao;
    private final ThreadPoolExecutor mThreadPool;
    private final KeyValueStore mLogisticsProvider;
    /**
     * Phone number to country ISO code used for bill lookups; guarded by locking on itself, and
     * requestData works on a copy taken under that lock.
     */
    private final Map<String, String> mPhoneNumberMap = new HashMap<>();
    private final LogisticsInfoProviderZTO mZTOProvider;

    public LogisticsData(Application application) {
        mApplication = application;
        mDao = DataSourceLocator.getInstance().getService(LogisticsDao.class);
        mThreadPool = CardThreadHelper.getWorkThreadPool();
        mLogisticsProvider = ClassRegistry.getInstance().getService(KeyValueStore.class);
        mZTOProvider = new LogisticsInfoProviderZTO();
    }

    @Override
    public boolean onActive() {
        return true;
    }

    @Override
    public boolean onInactive() {
        return false;
    }

    /**
     * Only a SIM-based refresh goes through this throttle; loadData, handleSimStateChanged and
     * handelCmdPhoneNumber call requestData directly.
     */
    public void checkUpdate() {
        if (isNeedQueryBillInfoAgain()) {
            Map<String, String> phoneNumberMap = getPhoneNumber();
            requestData(updatePhoneNumberMap(phoneNumberMap));
        }
    }

    /**
     * Example: last query at 10:00 and now 10:20 gives 1,200,000 ms, below 1,800,000, so no new
     * query until 10:30.
     */
    private boolean isNeedQueryBillInfoAgain() {
        long lastQueryTime = CardMMKV.readLong(KEY_LOGISTICS_QUERY_TIME_RECORD);
        long diffTime = System.currentTimeMillis() - lastQueryTime;
        return diffTime >= QUERY_INTERVAL_TIME;
    }

    /**
     * The timestamp is written before the delayed work runs, so a checkUpdate within the next 30
     * minutes skips even if this query later finds nothing.
     */
    private void requestData(final Map<String, String> phoneNumberMap) {
        long queryTime = System.currentTimeMillis();
        if (DEBUG)
            Logger.debug(TAG, "requestData queryTime: " + queryTime);
        CardMMKV.writeLong(KEY_LOGISTICS_QUERY_TIME_RECORD, queryTime);

        final int delay = 30;
        WorkScheduler.schedule(getWorkHandler(), delay, new WorkScheduler.Callback() {
            @Override
            public void apply() {
                // The delayed callback hands the network-bound work to the pool, and holding the
                // map lock keeps it from interleaving with command-driven merges.
                mThreadPool.execute(() -> {
                    synchronized (mLogisticsInfoMap) {
                        requestLink();
                        Map<String, String> numbers;
                        // Snapshot the numbers so the provider lookups do not iterate a map that
                        // handelCmdPhoneNumber or updatePhoneNumberMap may change meanwhile.
                        synchronized (phoneNumberMap) {
                            numbers = new HashMap<>(phoneNumberMap);
                        }
                        List<String> billCodeList = requestBillCodeByPhoneNumber(numbers);
                        List<String> dataList = new ArrayList<>(billCodeList);
                        // Appending the tracked codes makes every known bill get refreshed and
                        // expired even when no phone lookup returns it; with no numbers and
                        // nothing tracked the list stays empty and the provider is not called.
                        checkBillCodeInDatabase(dataList);
                        if (dataList.isEmpty()) {
                            return;
                        }
                        int result = handleLogisticsInfoData(dataList);
                        handleDataUpdate(result);
                    }
                });
            }
        });
    }

    /**
     * Adds each tracked code not already in the list; duplicates already present from the phone
     * lookups stay as they are.
     */
    private void checkBillCodeInDatabase(List<String> billCodeList) {
        if (mLogisticsInfoMap.isEmpty()) return;
        mLogisticsInfoMap.keySet().forEach(billCode -> {
            if (!billCodeList.contains(billCode)) {
                billCodeList.add(billCode);
            }
        });
    }

    /**
     * Country comes from the network, falling back to the locale; the provider's link for that
     * country and language is stored, and the detail link is that link plus "?tradeNo=" so a bill
     * code can follow. An empty link leaves the previously stored values untouched.
     */
    private void requestLink() {
        String language = Locale.getDefault().getLanguage();
        String temp = CommonUtils.getNetworkCountry(mApplication);
        String country = TextUtils.isEmpty(temp) ? Locale.getDefault().getCountry() : temp;
        String linkStr = mLogisticsProvider.getString(country, language);
        String detailLink = TextUtils.isEmpty(linkStr) ? "" : linkStr + "?tradeNo=";
        if (!TextUtils.isEmpty(linkStr)) {
            CardMMKV.writeString(KEY_LOGISTICS_CHECK_EXPRESS_LINK, linkStr);
        }
        if (!TextUtils.isEmpty(detailLink)) {
            CardMMKV.writeString(KEY_LOGISTICS_CHECK_EXPRESS_DETAIL_LINK, detailLink);
        }
    }

    /**
     * Fetches records by locale country and merges them, returning a bitmask of NEW_BILL,
     * STATE_UPDATE and DATA_UPDATE, or 0 when the provider returns no records. A known bill that
     * is now expired is removed from the map and the DAO; a known live bill takes a changed
     * status, which also clears its notificationSent flag, and a newer track time with its
     * message. An unknown, unexpired bill is inserted and saved.
     */
    private int handleLogisticsInfoData(List<String> billCodeList) {
        String temp = Locale.getDefault().getCountry();
        Map<String, TrackRecord> trackRecordMap = mLogisticsProvider.getMap(temp, billCodeList);
        Logger.debug(TAG, "handleLogisticsInfoData size: " + trackRecordMap.size());
        if (trackRecordMap.size() == 0) return 0;
        AtomicBoolean update = new AtomicBoolean(false);
        AtomicBoolean dataUpdate = new AtomicBoolean(false);
        AtomicBoolean stateUpdate = new AtomicBoolean(false);
        // Callers already hold this lock, and Java monitors are re-entrant, so taking it again
        // here does not block.
        synchronized (mLogisticsInfoMap) {
            trackRecordMap.forEach((billCode, newInfo) -> {
                if (mLogisticsInfoMap.containsKey(billCode)) {
                    TrackingInfo localInfo = mLogisticsInfoMap.get(billCode);
                    if (DEBUG)
                        Logger.debug(TAG, "handleLogisticsInfoData logisticsInfo: " + newInfo.toString());
                    // Expiry is judged on the fresh record, so a bill that was just signed long
                    // enough ago is dropped instead of updated.
                    if (isExpiredInfo(newInfo.getBillStatus(), newInfo.getTrackTime())) {
                        Logger.debug(TAG, "handleLogisticsInfoData isExpiredInfo billCode: " + billCode);
                        mLogisticsInfoMap.remove(billCode);
                        mDao.delete(mApplication, billCode);
                        dataUpdate.set(true);
                    } else if (localInfo != null) {
                        if (DEBUG)
                            Logger.debug(TAG, "handleLogisticsInfoData logisticsCardInfo: " + localInfo.toString());
                        if (isBillStatusUpdate(localInfo, newInfo)) {
                            stateUpdate.set(true);
                            localInfo.setBillStatus(newInfo.getBillStatus());
                            // Clearing the flag lets a notification be sent again for the new
                            // status.
                            localInfo.setNotificationSent(false);
                            dataUpdate.set(true);
                        }
                        if (isBillTrackUpdate(localInfo, newInfo)) {
                            localInfo.setTrackTime(newInfo.getTrackTime());
                            localInfo.setTrackMessage(replaceChineseBrackets(newInfo.getTrackMessage()));
                            dataUpdate.set(true);
                        }
                        if (dataUpdate.get()) {
                            mLogisticsInfoMap.put(billCode, localInfo);
                            mDao.save(mApplication, localInfo);
                        }

                    }

                } else {
                    if (!isExpiredInfo(newInfo.getBillStatus(), newInfo.getTrackTime())) {
                        // New entries start with notificationSent false and a message with
                        // full-width brackets converted.
                        TrackingInfo trackingInfo = new TrackingInfo(billCode, newInfo.getBillStatus(), replaceChineseBrackets(newInfo.getTrackMessage()), newInfo.getTrackTime(), false);
                        mLogisticsInfoMap.put(billCode, trackingInfo);
                        mDao.save(mApplication, trackingInfo);
                        update.set(true);
                        dataUpdate.set(true);
                    }
                }
            });
        }

        // Every path that sets the new-bill or state flag also sets the data flag, so any non-zero
        // result includes DATA_UPDATE.
        int result = 0;
        if (update.get()) {
            result = NEW_BILL;
        }
        if (stateUpdate.get()) {
            result = result | STATE_UPDATE;
        }
        if (dataUpdate.get()) {
            result = result | DATA_UPDATE;
        }
        Logger.debug(TAG, "handleLogisticsInfoData result: " + result);
        return result;
    }

    /**
     * Plain string inequality, so any change counts, including a move back to an earlier status.
     */
    private boolean isBillStatusUpdate(TrackingInfo lastInfo, TrackRecord newInfo) {
        String lastBillStatus = lastInfo.getBillStatus();
        String newBillStatus = newInfo.getBillStatus();
        if (DEBUG)
            Logger.debug(TAG, "isBillStatusUpdate lastInfo status : " + lastBillStatus + " newInfo status: " + newBillStatus);
        return !lastBillStatus.equals(newBillStatus);
    }

    /**
     * Both times are parsed to millis, with -1 for empty or unparseable text; a parseable new time
     * therefore beats an unparseable local one, while an unparseable new time never counts as
     * newer.
     */
    private boolean isBillTrackUpdate(TrackingInfo lastInfo, TrackRecord newInfo) {
        String lastBillTrackTime = lastInfo.getTrackTime();
        String newBillTrackTime = newInfo.getTrackTime();
        if (DEBUG)
            Logger.debug(TAG, "isBillTrackUpdate lastInfo status : " + lastBillTrackTime + " newInfo status: " + newBillTrackTime);
        long lastInfoTrackTime = getTrackTime(lastBillTrackTime);
        long newInfoTrackTime = getTrackTime(newBillTrackTime);
        return newInfoTrackTime > lastInfoTrackTime;
    }

    /**
     * Only the DATA_UPDATE bit triggers a notification; as built in handleLogisticsInfoData, it
     * accompanies every other bit.
     */
    private void handleDataUpdate(int update) {

        if (DEBUG)
            Logger.debug(TAG, "handleDataUpdate result: " + update);

        if (update <= 0) {
            return;
        }

        if ((update & DATA_UPDATE) > 0) {
            notifyDataUpdate();
        }
    }

    /**
     * Expects the caller to hold the map lock; refreshes the stored links first, then merges
     * records for exactly the given codes without any phone lookup.
     */
    private void handleLogisticsTrackDataUpdate(List<String> billCodes) {
        requestLink();
        int update = handleLogisticsInfoData(billCodes);
        handleDataUpdate(update);
    }

    /**
     * Only signed or return-receipt bills can expire, and one with a missing or unparseable time
     * never does. The sign time is moved to the following midnight in the default time zone: a
     * bill signed at 15:30 expires from 00:00 the next day, 8.5 hours later.
     */
    private boolean isExpiredInfo(String billStatus, String trackTime) {
        boolean isSignBill = BILL_STATUS_SIGNED.equals(billStatus) || BILL_STATUS_RETURN_RECEIPT.equals(billStatus);
        if (!isSignBill) {
            return false;
        }
        long trackTimeTemp = getTrackTime(trackTime);
        if (trackTimeTemp == -1) return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(trackTimeTemp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long afterOneDayTrackTime = calendar.getTimeInMillis();
        long currentTimeMills = System.currentTimeMillis();
        Logger.debug(TAG, "isExpiredInfo diffDay afterOneDayTrackTime: " + afterOneDayTrackTime + " currentTimeMills: " + currentTimeMills);
        return currentTimeMills >= afterOneDayTrackTime;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone, returning -1 for null, empty or
     * unparseable text. A new formatter per call avoids sharing one across pool threads, since
     * SimpleDateFormat is not thread-safe.
     */
    private long getTrackTime(String trackTime) {
        if (trackTime == null || "".equals(trackTime)) {
            return -1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date lastData;

        try {
            lastData = sdf.parse(trackTime);
        } catch (ParseException e) {
            Logger.error(TAG, "getTrackTime e: " + e);
            return -1;
        }

        if (lastData == null) return -1;

        Calendar date = Calendar.getInstance();
        date.setTime(lastData);
        return date.getTimeInMillis();
    }

    /**
     * Exact, case-sensitive match against the supported-country resource array.
     */
    private boolean isSupportCountry(String countryCode) {
        String[] countrys = mApplication.getResources().getStringArray(R.array.logistics_query_web_support_country);
        List<String> suportList = Arrays.asList(countrys);
        if (suportList.contains(countryCode)) {
            return true;
        }
        return false;
    }

    /**
     * With no numbers the decision falls to the network country; a non-empty map is accepted
     * without checking its entries.
     */
    private boolean isSupportCountry(Map<String, String> phoneNumberMap) {
        if (phoneNumberMap.isEmpty()) {
            String temp = CommonUtils.getNetworkCountry(mApplication);
            return isSupportCountry(temp);
        }
        return true;
    }

    // Replaces full-width CJK brackets with ASCII brackets
    private String replaceChineseBrackets(String message) {
        String temp = message.contains("\u3010") ? message.replace('\u3010', '[') : message;
        return temp.contains("\u3011") ? temp.replace('\u3011', ']') : temp;
    }

    /**
     * Runs on the pool under the map lock and neither reads nor writes the query timestamp, so it
     * is not subject to the 30-minute throttle.
     */
    public void handelCmdBillCode(List<String> cmd) {
        if (DEBUG)
            Logger.debug(TAG, "handelCmdBillCode billCodeList: " + cmd);
        mThreadPool.execute(() -> {
            synchronized (mLogisticsInfoMap) {
                handleLogisticsTrackDataUpdate(cmd);
            }
        });
    }

    /**
     * One provider lookup per number with its country; results are concatenated, so the same bill
     * found under both stored forms of one number appears twice.
     */
    private List<String> requestBillCodeByPhoneNumber(Map<String, String> phoneNumberMap) {
        List<String> billCodeList = new ArrayList<>();
        Logger.debug(TAG, "phoneNumberMap size: " + phoneNumberMap.size());
        if (!phoneNumberMap.isEmpty()) {
            phoneNumberMap.forEach((phoneNumber, country) -> {
                List<String> temp = mLogisticsProvider.getList(country, phoneNumber);
                if (temp != null && temp.size() > 0) {
                    billCodeList.addAll(temp);
                }
            });

        }

        return billCodeList;
    }

    /**
     * Returns null when the state provider is missing or gives no subscription list. Each
     * non-empty SIM number is stored under two keys, one with '+' removed and one in national
     * format, both mapped to the SIM's country ISO code.
     */
    private Map<String, String> getPhoneNumber() {
        Map<String, String> phoneNumberMap = new HashMap<>();
        BluetoothStateProvider provider = ServiceHub.getInstance().getService(BluetoothStateProvider.class);
        List<SubscriptionInfo> list = null;
        if (provider != null) {
            list = provider.getSubscriptionInfo();
        }
        if (list == null) {
            return null;
        }

        Map<String, String> finalPhoneNumberMap = phoneNumberMap;
        list.forEach(subscriptionInfo -> {
            String country = subscriptionInfo.getCountryIso();
            String number = subscriptionInfo.getNumber();

            if (!TextUtils.isEmpty(number)) {
                if (finalPhoneNumberMap.containsKey(number)) {
                    return;
                }
                String numberWithoutSymbol = formatPhoneNumberWithoutSymbol(number);
                String numberWithoutAreaCode = formatPhoneNumberWithoutAreaCode(number);
                finalPhoneNumberMap.put(numberWithoutSymbol, country);
                finalPhoneNumberMap.put(numberWithoutAreaCode, country);
                Logger.debug(TAG, "phoneNumber: " + number +
                        " formatSymbolNumber: " + numberWithoutSymbol +
                        ", formatAreaCodeNumber: " + numberWithoutAreaCode);
            }
        });

        return finalPhoneNumberMap;
    }

    /**
     * The region comes from the SIM country, falling back to the locale; the number is parsed,
     * formatted as NATIONAL, and stripped of spaces. On a parse failure the input is returned
     * unchanged, so that key may equal the raw number.
     */
    private String formatPhoneNumberWithoutAreaCode(String phoneNumber) {
        String temp = CommonUtils.getSimCountry(mApplication);
        String countryCode = TextUtils.isEmpty(temp) ? Locale.getDefault().getCountry() : temp;
        String phoneNumberTemp = phoneNumber;
        Logger.debug(TAG, "formatPhoneNumberWithoutAreaCode phoneWithCode: " + phoneNumberTemp + " country: " + countryCode);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(mApplication);
        try {
            String nationalNumber = phoneNumberUtil.format(phoneNumberUtil.parse(phoneNumberTemp, countryCode), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            return nationalNumber.replace(" ", "");
        } catch (NumberParseException e) {
            if (DEBUG) {
                Logger.debug(TAG, "formatPhoneNumberWithoutAreaCode e: " + e);
            }
        }
        return phoneNumberTemp;
    }

    /**
     * Removes every '+'; a number without one is returned as is.
     */
    private String formatPhoneNumberWithoutSymbol(String phoneNumber) {
        if (phoneNumber.contains("+")) {
            return phoneNumber.replace("+", "");
        }
        return phoneNumber;
    }

    /**
     * A null or empty input leaves the previous numbers in place; otherwise the field is replaced
     * with only the entries whose country passes isSupportCountry. The live field is returned,
     * which requestData snapshots under its lock.
     */
    private Map<String, String> updatePhoneNumberMap(Map<String, String> phoneNumberMap) {
        if (phoneNumberMap != null && phoneNumberMap.size() > 0) {
            synchronized (mPhoneNumberMap) {
                mPhoneNumberMap.clear();
                phoneNumberMap.forEach((phoneNumber, country) -> {
                    if (DEBUG)
                        Logger.debug(TAG, "updatePhoneNumberMap country: " + country + " phoneNumber: " + phoneNumber);
                    if (isSupportCountry(country)) {
                        mPhoneNumberMap.put(phoneNumber, country);
                    }
                });
            }
        }
        return mPhoneNumberMap;
    }

    /**
     * The first element is the country and the rest are numbers, e.g. ["NG", a, b] adds a and b
     * under NG. Numbers already present keep their earlier country, no supported-country filter
     * applies, and the request is always issued, even for an empty list.
     */
    public void handelCmdPhoneNumber(List<String> cmd) {
        String country = Locale.getDefault().getCountry();
        synchronized (mPhoneNumberMap) {
            for (int i = 0; i < cmd.size(); i++) {
                if (i == 0) {
                    country = cmd.get(i);
                } else {
                    String phoneNumber = cmd.get(i);
                    if (!mPhoneNumberMap.containsKey(phoneNumber)) {
                        mPhoneNumberMap.put(phoneNumber, country);
                    }
                }
            }
            Logger.debug(TAG, "handelCmdPhoneNumber mPhoneNumberMap: " + mPhoneNumberMap + " country: " + country);
        }
        requestData(mPhoneNumberMap);
    }



    /**
     * Restores saved bills, deleting expired ones from the DAO instead of loading them, and
     * notifies once if the DAO returned any rows; then starts a SIM-based query that skips the
     * 30-minute check.
     */
    public void loadData() {
        List<TrackingInfo> trackingInfoList = mDao.loadAll(mApplication);
        if (trackingInfoList != null && !trackingInfoList.isEmpty()) {
            trackingInfoList.forEach(trackingInfo -> {
                if (!isExpiredInfo(trackingInfo.getBillStatus(), trackingInfo.getTrackTime())) {
                    mLogisticsInfoMap.put(trackingInfo.getBillCode(), trackingInfo);
                } else {
                    mDao.delete(mApplication, trackingInfo.getBillCode());
                }
            });
            notifyDataUpdate();
        }
        Map<String, String> phoneNumberMap = getPhoneNumber();
        requestData(updatePhoneNumberMap(phoneNumberMap));
    }

    /**
     * Only the in-memory map is cleared; DAO rows are kept, so a later loadData restores them.
     */
    public void onDisable() {
        synchronized (mLogisticsInfoMap) {
            mLogisticsInfoMap.clear();
        }
        notifyDataUpdate();
    }

    /**
     * Returns the live map, not a copy, which background merges modify while holding its lock.
     */
    public Map<String, TrackingInfo> getLogisticsInfoMap() {
        return mLogisticsInfoMap;
    }

    /**
     * Persists the flag straight away; an unknown bill code is ignored.
     */
    public void updateNotificationStatus(String billCode, boolean sent) {
        synchronized (mLogisticsInfoMap) {
            TrackingInfo trackingInfo = mLogisticsInfoMap.get(billCode);
            if (trackingInfo != null) {
                trackingInfo.setNotificationSent(sent);
                mLogisticsInfoMap.put(billCode, trackingInfo);
                mDao.save(mApplication, trackingInfo);
            }
        }
    }

    /**
     * Only a code not yet tracked triggers an immediate query; known codes are refreshed by the
     * regular query cycle.
     */
    public void handleMessageBillCode(String billCode) {
        mThreadPool.execute(() -> {
            synchronized (mLogisticsInfoMap) {
                if (!mLogisticsInfoMap.keySet().contains(billCode)) {
                    handleLogisticsTrackDataUpdate(Collections.singletonList(billCode));
                }
            }
        });
    }

    /**
     * Re-reads SIM numbers and queries without the 30-minute check.
     */
    public void handleSimStateChanged() {
        Map<String, String> phoneNumberMap = getPhoneNumber();
        requestData(updatePhoneNumberMap(phoneNumberMap));
    }

}
