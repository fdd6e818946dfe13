/*
 * Keeps an in-memory, lock-guarded set of countdown reminders for a card and recomputes how many
 * days away each one is. onActive loads the set from the DAO on a worker pool, seeding default
 * festivals from XML on first use. loadFromDB merges user items, special items and the single
 * nearest festival for the current country. Every change (insert, update, delete, country or
 * language change, day rollover via checkUpdate) runs on the pool under the set's lock. It
 * recomputes distances with computeDaysAndShowDate, sets mIsUpdateNow and calls notifyDataUpdate;
 * the consumer reads the flag through isUpdateNow and clears it with resetUpdateFlag.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.Context;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.timereminder.festival.DefaultFestivalInsertHelper;
import com.transsion.kolun.assistant.card.timereminder.festival.FestivalDataBean;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ClassRegistry;
import unnamed.CalendarUtils;
import unnamed.Logger;
import unnamed.TimeReminderDao;
import unnamed.TimeReminderItem;
import unnamed.PhoneProperty;
import unnamed.ObjectEncoder;
import unnamed.DataSourceLocator;
import unnamed.DebugOverrides;

public class TimeReminderData extends CardData {
    private static final String TAG = "TimeReminderData";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    /**
     * 86,400,000 ms, which fits in an int; every day distance here is a millisecond difference
     * between two midnights divided by this value.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Only persistent store for reminders; query takes a country key, where "" holds items without
     * a country, such as the phone-active entry.
     */
    private final TimeReminderDao mDao = DataSourceLocator.getInstance().get(TimeReminderDao.class);
    private final ThreadPoolExecutor mThreadPoolExecutor = CardThreadHelper.getWorkThreadPool();
    private static final String FESTIVAL_COUNTRY_OTHERS = "others";
    private static final String FESTIVAL_SPECIAL = "special";
    /**
     * Serves both as the cache handed to the UI and as the monitor every mutating task and reader
     * synchronizes on.
     */
    private final TreeSet<TimeReminderItem> mTimeReminderTreeSet = new TreeSet<>();
    /**
     * Starts from the default locale and is replaced by loadData and doSimChanged; it decides
     * which festival set loadFromDB reads.
     */
    private String mCurrentCountry = Locale.getDefault().getCountry();
    private final AtomicBoolean mIsUpdateNow = new AtomicBoolean(false);//flag for update View

    /**
     * Repeat-rule strings stored on each item; computeDaysAndShowDate switches on them, and any
     * value not listed falls to the one-off branch.
     */
    public static class DayMentionRule {
        public static final String REPEAT_RULE_NONE = "FREQ=NONE";
        public static final String REPEAT_RULE_WEEKLY = "FREQ=WEEKLY";
        public static final String REPEAT_RULE_MONTHLY = "FREQ=MONTHLY";
        public static final String REPEAT_RULE_YEARLY = "FREQ=YEARLY";

        /**
         * Builds a new list on each call, in the fixed order none, weekly, monthly, yearly.
         */
        public static List<String> getAllRule() {
            List<String> rules = new ArrayList<>();
            rules.add(REPEAT_RULE_NONE);
            rules.add(REPEAT_RULE_WEEKLY);
            rules.add(REPEAT_RULE_MONTHLY);
            rules.add(REPEAT_RULE_YEARLY);
            return rules;
        }
    }

    /**
     * 计算上次计算距离天数时间和当前时间，决定是否需要进行更新
     */
    public void checkUpdate() {
        // Stamp written by processData each time distances are recomputed.
        long lastComputeDaysTime = CardMMKV.readLong("time_reminder_last_compute_days_time");
        Date lastComputeDate = new Date(lastComputeDaysTime);
        // Both ends are truncated to local midnight, so the difference counts calendar days and
        // not elapsed hours.
        long lastComputeMillis = getFixDateMillis(lastComputeDate);
        long currentTimeMillis = getFixDateMillis(new Date());
        if (DEBUG) {
            Logger.info(TAG, "checkUpdate lastComputeMillis: " + lastComputeMillis + " currentTimeMillis: "
                    + currentTimeMillis);
        }

        // Absolute value, so a clock moved backwards past a day also triggers a reload.
        long distanceMillisTime = Math.abs(lastComputeMillis - currentTimeMillis);
        // Rounding, not truncation, absorbs 23- or 25-hour days at daylight-saving changes: 23 h /
        // 24 h ≈ 0.96 rounds to 1.
        Long distanceDaysLong = Math.round((double) distanceMillisTime / ONE_DAY_MILLIS);
        int distanceDays = distanceDaysLong.intValue();
        Logger.info(TAG, "checkUpdate diff: " + distanceDays);
        //At least across one day
        boolean isNeedUpdate = distanceDays >= 1;
        if (isNeedUpdate) {
            // Reloads with the stored country, which also refreshes the compute stamp in
            // processData.
            tempListExtracted(mCurrentCountry);
        }
    }

    /**
     * 因为会存在年月日丢失，所以需要手动将日期设置到当天的0点整，毫秒数为0
     * @param date date
     * @return time mills
     */
    private long getFixDateMillis(Date date) {
        // Uses the default time zone, so "midnight" is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // set(y, m, d, h, min, s) leaves milliseconds untouched, which is why they are zeroed on
        // the next line.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);//Ignore millis
        return calendar.getTimeInMillis();
    }

    public void deleteData(TimeReminderItem item) {
        // The DAO delete runs first; if it throws, the set stays unchanged and no notification is
        // sent.
        mThreadPoolExecutor.execute(() -> {
            synchronized (mTimeReminderTreeSet) {
                try {
                    mDao.delete(getApplicationContext(), item);
                    mTimeReminderTreeSet.remove(item);
                    mIsUpdateNow.set(true);
                    notifyDataUpdate();
                } catch (Exception e) {
                    Logger.error(TAG, "deleteData: entity: " + item.toString() + "error, " + e);
                }
            }
        });
    }

    /**
     * 删除列表数据
     *
     * @param entityList 需要删除的数据
     */
    public void deleteData(List<TimeReminderItem> entityList) {
        mThreadPoolExecutor.execute(() -> {
            synchronized (mTimeReminderTreeSet) {
                try {
                    mDao.deleteList(getApplicationContext(), entityList);
                    // Removal goes through the set's own matching of elements, so each entry must
                    // match what the set holds.
                    entityList.forEach(mTimeReminderTreeSet::remove);
                    mIsUpdateNow.set(true);
                    notifyDataUpdate();
                } catch (Exception e) {
                    Logger.error(TAG, "deleteData: entityList: " + entityList.toString() + "error, " + e);
                }
            }
        });
    }

    public void doSimChanged() {
        String newCountry = getCountry();
        Logger.info(TAG, "doSimChanged newCountry: " + newCountry + " oldCountry: " + mCurrentCountry);
        // Case-insensitive, so "ng" and "NG" do not trigger a reload.
        boolean isNeedReFetchDate = !newCountry.equalsIgnoreCase(mCurrentCountry);
        if (isNeedReFetchDate) {
            mThreadPoolExecutor.execute(() -> {
                synchronized (mTimeReminderTreeSet) {
                    // The new country is stored inside the locked task, so it changes together
                    // with the cleared and reloaded set.
                    mCurrentCountry = newCountry;
                    mTimeReminderTreeSet.clear();
                    List<TimeReminderItem> tempList = loadFromDB(getApplicationContext(), newCountry);
                    if (DEBUG) {
                        Logger.info(TAG, "doSimChanged tempList size: " + tempList.size());
                    }
                    // When nothing is found the set stays cleared and no update is signalled.
                    if (!tempList.isEmpty()) {
                        processData(new TreeSet<>(tempList));
                    }
                }
            });
        }
    }

    /**
     * 获取数据
     *
     * @return list
     */
    public List<TimeReminderItem> getDataList() {
        synchronized (mTimeReminderTreeSet) {
            // Returns a snapshot copy so callers can iterate without holding the lock.
            return new ArrayList<>(mTimeReminderTreeSet);
        }
    }

    public TimeReminderItem getInfoById(long id) {
        AtomicReference<TimeReminderItem> info = new AtomicReference<>();
        synchronized (mTimeReminderTreeSet) {
            // Full scan with no early exit; if ids repeat, the last match wins, and null is
            // returned when none matches.
            mTimeReminderTreeSet.forEach(item -> {
                if (item.getId() == id) {
                    info.set(item);
                }
            });
        }
        return info.get();
    }

    public void languageChanged() {
        // Uses the configuration locale's country, not the network country, and does not overwrite
        // mCurrentCountry.
        String newLanguageCountry = getApplicationContext().getResources()
                .getConfiguration().locale.getCountry();
        Logger.info(TAG, "languageChanged: " + newLanguageCountry);
        tempListExtracted(newLanguageCountry);
    }

    @Override
    public boolean onInactive() {
        synchronized (mTimeReminderTreeSet) {
            // Drops the cache; onActive rebuilds it from the database.
            mTimeReminderTreeSet.clear();
        }
        return true;
    }

    private void fillPhoneActiveDate() {
        mThreadPoolExecutor.execute(() -> {
            // The "gaid" property value is run through ObjectEncoder and then read as a yyyyMMdd
            // date.
            ObjectEncoder objectEncoder = ClassRegistry.getInstance().get(ObjectEncoder.class);
            String encodeObjectA = objectEncoder.encode(PhoneProperty.getInstance().getProperty("gaid"));
            Logger.info(TAG, "fillPhoneActiveDate entity: " + encodeObjectA);
            // No value means no phone-active entry is created.
            if (encodeObjectA == null) {
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                synchronized (mTimeReminderTreeSet) {
                    Date date = CalendarUtils.normalizeDate(format.parse(encodeObjectA));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    String dateStr = CalendarUtils.formatDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Stored with no repeat rule and an empty country, so later loads pick it up
                    // through the DAO's "" query.
                    TimeReminderItem info = new TimeReminderItem("phone_active_title",
                            dateStr, dateStr,
                            TimeReminderData.DayMentionRule.REPEAT_RULE_NONE, "");
                    // Inserting first gives the item its database id before it enters the set;
                    // updateData and getInfoById match on that id.
                    int newId = mDao.insert(getApplicationContext(), info);
                    info.setId(newId);
                    computeDaysAndShowDate(info);
                    if (DEBUG) {
                        Logger.info(TAG, "fillPhoneActiveDate entity: " + info);
                    }
                    mTimeReminderTreeSet.add(info);
                    mIsUpdateNow.set(true);
                    notifyDataUpdate();
                }
            } catch (ParseException e) {
                // An unparseable date is only logged and nothing is inserted.
                Logger.info(TAG, "parse exception: " + e);
            }
        });
    }

    public void insertData(TimeReminderItem item) {
        mThreadPoolExecutor.execute(() -> {
            synchronized (mTimeReminderTreeSet) {
                try {
                    // Distances are computed after the DAO insert and before the add, so the
                    // cached item carries its current showDate and distanceDays.
                    int newId = mDao.insert(getApplicationContext(), item);
                    item.setId(newId);
                    computeDaysAndShowDate(item);
                    Logger.info(TAG, "insertData info: " + item.toString());
                    mTimeReminderTreeSet.add(item);
                    mIsUpdateNow.set(true);
                    notifyDataUpdate();
                } catch (Exception e) {
                    Logger.error(TAG, "insertData: entity: " + item.toString() + "error, " + e);
                }
            }
        });
    }

    /**
     * 异步加载数据
     *
     * @param context context
     */
    private void loadData(Context context) {
        // Defaults to true when never stored; seeding needs both this flag and an empty first
        // query.
        boolean isInit = CardMMKV.readBoolean("time_reminder_is_init_flag", true);
        // Resolved on the calling thread before the task is queued.
        mCurrentCountry = getCountry();
        mThreadPoolExecutor.execute(() -> {
            List<TimeReminderItem> dbEntityList = loadFromDB(context, mCurrentCountry);
            if (dbEntityList.isEmpty() && isInit) {
                fillDefaultDataToDB(context);
                // Queried again so the freshly inserted default festivals go through the same
                // selection as a normal load.
                dbEntityList = loadFromDB(context, mCurrentCountry);
            }
            if (DEBUG) {
                Logger.info(TAG, "dbEntityList : " + dbEntityList);
            }
            if (!dbEntityList.isEmpty()) {
                processData(new TreeSet<>(dbEntityList));
            }
        });
    }

    /**
     * 加载数据内容
     *
     * @param context context
     */
    private List<TimeReminderItem> loadFromDB(Context context, String country) {
        Logger.info(TAG, "loadFromDB currentCountry: " + country);
        List<TimeReminderItem> showDaysList = new ArrayList<>();
        try {
            // A country with no festivals of its own falls back to the "others" set.
            List<TimeReminderItem> dbEntityListQuery = mDao.query(getApplicationContext(), country);
            if (dbEntityListQuery.isEmpty()) {
                dbEntityListQuery.addAll(mDao.query(getApplicationContext(), FESTIVAL_COUNTRY_OTHERS));
            }
            // Only one festival survives: the one with the smallest computed distance; all other
            // festival rows are dropped.
            TimeReminderItem nearestHoliday = getNearestHoliday(dbEntityListQuery);
            Logger.info(TAG, "loadFromDB nearestHoliday " + nearestHoliday);
            List<TimeReminderItem> specialList = mDao.query(getApplicationContext(), FESTIVAL_SPECIAL);
            // User items stored with an empty country are always included, whatever the current
            // country.
            showDaysList.addAll(mDao.query(getApplicationContext(), ""));
            showDaysList.addAll(specialList);
            if (nearestHoliday != null) {
                showDaysList.add(nearestHoliday);
            }

            if (DEBUG) {
                Logger.info(TAG, "loadFromDB showDaysList size: " + showDaysList.size());
            }
        } catch (Exception e) {
            // On failure, whatever was collected so far is returned, possibly an empty list.
            Logger.warn(TAG, "loadFromDB error: " + e.getMessage());
        }
        return showDaysList;
    }

    /**
     * 处理数据，内容按照距离目标时间天数排序
     *
     * @param dbEntityList : dbEntityList
     */
    private void processData(TreeSet<TimeReminderItem> dbEntityList) {
        if (dbEntityList.isEmpty()) {
            return;
        }
        Logger.info(TAG, "processData dbEntityList size: " + dbEntityList.size());
        synchronized (mTimeReminderTreeSet) {
            // Stamps the recompute time that checkUpdate compares against.
            CardMMKV.writeLong("time_reminder_last_compute_days_time", new Date().getTime());
            if (!mTimeReminderTreeSet.isEmpty()) {
                // Cleared even if a caller already cleared it, so stale entries never survive a
                // refresh.
                mTimeReminderTreeSet.clear(); //fill need to help refresh
            }
            for (TimeReminderItem item : dbEntityList) {
                // Recomputed at insertion time, so each stored item's distance matches today.
                computeDaysAndShowDate(item);
                mTimeReminderTreeSet.add(item);
            }
            mIsUpdateNow.set(true);
            notifyDataUpdate();
        }
    }

    private String getCountry() {
        // Without a context there is no network lookup, so the locale country is used.
        if (getApplicationContext() == null) {
            return Locale.getDefault().getCountry();
        }
        // Debug builds use the locale country, which can be changed easily without swapping SIM
        // cards.
        return DEBUG ? Locale.getDefault().getCountry() : CommonUtils.getNetworkCountry(getApplicationContext());
    }

    private TimeReminderItem getNearestHoliday(List<TimeReminderItem> entityList) {
        int minDistance = Integer.MAX_VALUE;
        TimeReminderItem info = null;
        // Calls computeDaysAndShowDate on every candidate, so each passed item gets its showDate
        // and distanceDays updated as a side effect.
        for (TimeReminderItem item : entityList) {
            int distanceDays = computeDaysAndShowDate(item);
            Logger.info(TAG, "getNearestHoliday currentDistanceDays: " + distanceDays + " info: " + item);
            // Strict less-than keeps the first item on a tie.
            if (distanceDays < minDistance) {
                minDistance = distanceDays;
                info = item;
            }
        }
        return info;
    }

    private int computeDaysAndShowDate(TimeReminderItem item) {
        int distanceDays = 0;
        //计算显示日期
        String originDate = CalendarUtils.getTodayString();
        String originalSavedDate = item.getDate();
        if (DEBUG) {
            Logger.info(TAG, "originalSavedDate: " + originalSavedDate + " currentDate: " + new Date());
        }
        int dayOfMonthFromMillis;
        int monthDay;
        int otherDays;
        int maxDayInCurrentMonth;
        int todayInWeek;
        int mentionDayInWeek;
        switch (item.getRepeatRule()) {
            case DayMentionRule.REPEAT_RULE_YEARLY:
                // A saved date of today or later is treated as a plain countdown to that exact
                // date, whatever the rule.
                boolean isBigger = isSetDateBigger(originalSavedDate, CalendarUtils.getTodayString());
                if (isBigger) {
                    distanceDays = getNoneRuleDistanceDays(originalSavedDate);
                } else {
                    Date currentDate = CalendarUtils.normalizeDate(new Date());
                    Date savedDate = CalendarUtils.parseDate(originalSavedDate);
                    int originMonth = CalendarUtils.getMonthNumberOfDate(savedDate);
                    int originDay = CalendarUtils.getMonthDayNumber(savedDate);
                    int maxDayOfOriginMonCurYear = CalendarUtils.getDaysInMonth(CalendarUtils.getCurrentYear(), originMonth);
                    Logger.info(TAG, "maxDayOfOriginMonCurYear:" + maxDayOfOriginMonCurYear + ", originalDay:" + originDay);
                    Date targetDate;
                    // Covers a day that does not exist in that month this year, such as day 29 in
                    // a 28-day month; the target moves to the next leap year after the current
                    // one.
                    if (maxDayOfOriginMonCurYear < originDay) {
                        // 2月份29号，设置序列日期，每年显示，若当前不是闰年，则会取2月29号的下一个闰年
                        int nextTargetYear = findNextTargetYear(originDay, maxDayOfOriginMonCurYear);
                        targetDate = CalendarUtils.createDate(nextTargetYear, originMonth - 1, originDay);
                    } else {
                        targetDate = CalendarUtils.createDate(CalendarUtils.getCurrentYear(), originMonth - 1, originDay);
                    }
                    Logger.info(TAG, "   targetDate=" + targetDate + "   curDate=" + currentDate);
                    // 对齐时间刻度
                    long targetMillis = getFixDateMillis(targetDate);
                    long currentMillis = getFixDateMillis(currentDate);
                    // This year's occurrence has passed, so next year's is used, or the next leap
                    // year when the day does not exist in next year's month.
                    if (targetMillis < currentMillis) {
                        // 2月29号设置年的闰年获取逻辑比较特殊，只能去下一年判断
                        int nextTargetYear = findNextTargetYear(originDay,
                                CalendarUtils.getDaysInMonth(CalendarUtils.getCurrentYear() + 1, originMonth));
                        Logger.info(TAG, "nextTargetYear" + nextTargetYear);
                        Date finalDate = CalendarUtils.createDate(nextTargetYear, originMonth - 1, originDay);
                        Logger.info(TAG, " finalDate=" + finalDate);
                        long finalDateMillis = getFixDateMillis(finalDate);
                        Long distanceDaysLong = Math.round((double) (finalDateMillis - currentMillis) / ONE_DAY_MILLIS);
                        distanceDays = distanceDaysLong.intValue();
                    } else {
                        Long distanceDaysLong = Math.round((double) (targetMillis - currentMillis) / ONE_DAY_MILLIS);
                        distanceDays = distanceDaysLong.intValue();
                    }
                }
                break;
            case DayMentionRule.REPEAT_RULE_MONTHLY:
                isBigger = isSetDateBigger(originalSavedDate, CalendarUtils.getTodayString());
                if (isBigger) {
                    distanceDays = getNoneRuleDistanceDays(originalSavedDate);
                } else {
                    dayOfMonthFromMillis = CalendarUtils.getMonthDay(CalendarUtils.normalizeDate(new Date()));
                    monthDay = CalendarUtils.getMonthDay(CalendarUtils.parseDate(originalSavedDate));
                    int year = CalendarUtils.getCurrentYear();
                    int month = CalendarUtils.getCurrentMonth();
                    maxDayInCurrentMonth = CalendarUtils.getDaysInMonth(year, month);
                    // Clamps to the month's last day: a reminder saved on the 31st falls on the
                    // 30th in a 30-day month.
                    if (monthDay > maxDayInCurrentMonth) {
                        monthDay = maxDayInCurrentMonth;
                    }
                    if (dayOfMonthFromMillis > monthDay) {
                        // Wraps to next month using this month's length: today 30, 31-day month,
                        // reminder day 5 gives 31 - 30 + 5 = 6.
                        otherDays = maxDayInCurrentMonth - dayOfMonthFromMillis + monthDay;
                    } else {
                        otherDays = monthDay - dayOfMonthFromMillis;
                    }
                    if (DEBUG) {
                        Logger.info(TAG, "maxDayInCurrentMonth" + maxDayInCurrentMonth + " todayInMonth: " + dayOfMonthFromMillis
                                + " mentionDayInMonth: " + monthDay + " month distanceDays: " + otherDays);
                    }
                    distanceDays = otherDays;
                }
                break;
            case DayMentionRule.REPEAT_RULE_WEEKLY:
                isBigger = isSetDateBigger(originalSavedDate, CalendarUtils.getTodayString());
                if (isBigger) {
                    distanceDays = getNoneRuleDistanceDays(originalSavedDate);
                } else {
                    Date currentDate = CalendarUtils.normalizeDate(new Date());
                    todayInWeek = CalendarUtils.getDayOfWeek(currentDate);
                    mentionDayInWeek = CalendarUtils.getDayOfWeek(CalendarUtils.parseDate(originalSavedDate));
                    if (todayInWeek > mentionDayInWeek) {
                        // Wraps into next week: today 5, reminder weekday 2 gives 7 - 5 + 2 = 4;
                        // the same weekday gives 0.
                        otherDays = 7 - todayInWeek + mentionDayInWeek;
                    } else {
                        otherDays = mentionDayInWeek - todayInWeek;
                    }
                    if (DEBUG) {
                        Logger.info(TAG, "todayInWeek: " + todayInWeek + " mentionDayInWeek: " + mentionDayInWeek
                                + " week distanceDays: " + otherDays);
                    }
                    distanceDays = otherDays;
                }
                break;
            default:
                // One-off items keep the signed distance, so a date three days past yields -3.
                distanceDays = getNoneRuleDistanceDays(originalSavedDate);
                if (DEBUG) {
                    Logger.info(TAG, " noneDays distanceDays: " + distanceDays);
                }
                break;
        }
        if (DEBUG) {
            Logger.info(TAG, " noneDays distanceDays: " + distanceDays + " showDate: " + originDate + " repeatRule: "
                    + item.getRepeatRule());
        }
        // showDate is today plus the distance, the next occurrence; both fields are written on the
        // item passed in.
        item.setShowDate(CalendarUtils.addDays(new Date(), distanceDays));
        item.setDistanceDays(distanceDays);
        return distanceDays;
    }

    /**
     * 读取xml内文件，并保存到数据库
     *
     * @param context context
     * @return item
     */
    private List<TimeReminderItem> fillDefaultDataToDB(Context context) {
        List<TimeReminderItem> itemList = new ArrayList<>();
        //解析xml数据
        List<FestivalDataBean> festivalDataBeans = DefaultFestivalInsertHelper.parserXml(context);
        // The XML date fills both date fields of the new item, and the XML's country becomes the
        // item's country key.
        for (FestivalDataBean festivalDataBean : festivalDataBeans) {
            Logger.info(TAG, "festivalDataBean-> " + festivalDataBean.toString());
            itemList.add(new TimeReminderItem(festivalDataBean.getFestivalResourceName(),
                    festivalDataBean.getDate(), festivalDataBean.getDate(),
                    festivalDataBean.getMentionRule(), festivalDataBean.getCountry()));
        }
        //插入数据库
        try {
            mDao.insertList(getApplicationContext(), itemList);
        } catch (Exception e) {
            // A failed batch insert is only logged; the phone-active entry is still queued next.
            Logger.info(TAG, "Dao insertTimeReminderInfo error, " + e);
        }
        // Queues a separate pool task rather than inserting inline.
        fillPhoneActiveDate();
        return itemList;
    }

    /**
     * 找到下一个闰年
     *
     * @param originalDay day
     * @return time
     */
    private int findNextTargetYear(int originalDay, int maxDayOfOriginMonCurYear) {
        int nextTargetYear;
        // The search always starts at next year, never the current one.
        int currentYear = CalendarUtils.getCurrentYear() + 1;
        // Only when the day exceeds the month length is a leap year searched for; otherwise next
        // year is returned as is.
        if (originalDay > maxDayOfOriginMonCurYear) {
            nextTargetYear = currentYear;
            while (!CalendarUtils.isLeapYear(nextTargetYear)) {
                nextTargetYear++;
            }
        } else {
            nextTargetYear = currentYear;
        }
        return nextTargetYear;
    }

    /**
     * 距离只设置了日期，所以也只有固定日期提醒可以用
     *
     * @param setDate : setDate
     * @return distance days
     */
    private int getNoneRuleDistanceDays(String setDate) {
        Date setShowDate = CalendarUtils.parseDate(setDate);
        long distanceMillis = getFixDateMillis(setShowDate);
        long currentMillis = getFixDateMillis(new Date());
        // Signed difference of two local midnights, rounded so a daylight-saving shift of one hour
        // still gives whole days.
        Long distanceDaysLong = Math.round((double) (distanceMillis - currentMillis) / ONE_DAY_MILLIS);
        if (DEBUG) {
            Logger.info(TAG, " getNoneRuleDistanceDays distanceLongDays: " + distanceDaysLong);
        }
        int distanceDays = distanceDaysLong.intValue();
        if (DEBUG) {
            Logger.info(TAG, " getNoneRuleDistanceDays distanceDays: " + distanceDays);
        }
        return distanceDays;
    }

    /**
     * @param originalSavedDate originalSavedDate
     * @param todayStr todayStr
     * @return is After or equals today
     */
    private boolean isSetDateBigger(String originalSavedDate, String todayStr) {
        Date savedDate = CalendarUtils.parseDate(originalSavedDate);
        Date todayDate = CalendarUtils.parseDate(todayStr);
        // Inclusive: a saved date equal to today counts as "bigger", so repeating items due today
        // take the one-off path and get 0.
        return savedDate.getTime() >= todayDate.getTime();
    }

    /**
     * 按国家重新加载数据
     *
     * @param country country
     */
    private void tempListExtracted(String country) {
        mThreadPoolExecutor.execute(() -> {
            synchronized (mTimeReminderTreeSet) {
                // Clears before loading, under the same lock that processData takes again; Java
                // monitors are reentrant, so the nested lock is fine.
                mTimeReminderTreeSet.clear();
                List<TimeReminderItem> tempList = loadFromDB(getApplicationContext(), country);
                if (!tempList.isEmpty()) {
                    processData(new TreeSet<>(tempList));
                }
            }
        });
    }

    /**
     * 节日数据更改时调用同步刷新到UI
     *
     * @param info info
     */
    public void updateData(TimeReminderItem info) {
        mThreadPoolExecutor.execute(() -> {
            synchronized (mTimeReminderTreeSet) {
                try {
                    mDao.update(getApplicationContext(), info);
                    computeDaysAndShowDate(info);
                    if (DEBUG) Logger.info(TAG, "updateData info: " + info.toString());
                    // Matches by id rather than by object, so a different instance carrying the
                    // same id replaces the cached one.
                    mTimeReminderTreeSet.removeIf(showDaysInfo -> showDaysInfo.getId() == info.getId());
                    mTimeReminderTreeSet.add(info);
                    mIsUpdateNow.set(true);
                    notifyDataUpdate();
                } catch (Exception e) {
                    Logger.error(TAG, "updateData: entity: " + info.toString() + "error, " + e);
                }
            }
        });
    }

    public boolean isUpdateNow() {
        // Set after every change to the set; the reader clears it with resetUpdateFlag once it has
        // refreshed.
        return mIsUpdateNow.get();
    }

    @Override
    public boolean onActive() {
        // Activation always reloads from the database, pairing with onInactive clearing the cache.
        loadData(getApplicationContext());
        return true;
    }

    public void resetUpdateFlag() {
        mIsUpdateNow.set(false);
    }
}
