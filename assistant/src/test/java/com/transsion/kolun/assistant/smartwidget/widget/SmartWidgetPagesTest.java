/*
 * Robolectric tests of each widget family's page, plus the helpers the other widget test classes
 * import statically. placeWidget2x2 binds widget id 7 to SmartWidgetProvider, sends it an update,
 * and reports a 2x2 placement to the remote client. Each test then feeds one source, such as the
 * alarm registry, a content provider, the default time zone, a data push or
 * WidgetManager.updateWidgetInfo. waitFor then advances the main looper until pagesShow finds the
 * expected text among the pages served for widget 7. The two provider classes serve static row
 * lists that tests fill before registering them.
 */
package com.transsion.kolun.assistant.smartwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeZoneChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.widget.schedule.ScheduleWidget;
import com.transsion.kolun.assistant.smartwidget.widget.weather.WeatherWidgetPresenter;
import com.transsion.kolun.vendor.GeoFenceService;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AlarmInfo;
import unnamed.AlarmListenerRegistry;
import unnamed.BoomplayPlugin;
import unnamed.IRemoteWidgetService;
import unnamed.ServiceLocator;
import unnamed.WeatherCmsService;
import unnamed.WeatherInfo;

/**
 * Each widget family's page is served to the launcher from the data its source holds: the 2x2
 * widget is placed, the source gets its data, and the page the remote client serves shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartWidgetPagesTest {
    /**
     * Host for inflating pages; a new, unattached one comes from placeWidget2x2 before each test.
     */
    private FrameLayout mHost;

    /** The calendar app's events of today, as the calendar provider lists them (a new cursor each query). */
    public static class TodayCalendar extends ContentProvider {
        /**
         * Static, so rows added by a test before setupContentProvider are what every later query
         * of this provider returns.
         */
        public static final List<Object[]> ROWS = new ArrayList<>();

        /**
         * A fresh cursor on each call, so one query's consumer closing its cursor leaves later
         * queries unaffected; the subclass reuses it with its own columns and rows.
         */
        Cursor cursor(String[] columns, List<Object[]> rows) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Each Object[] is one row in column order; MatrixCursor throws
            // IllegalArgumentException when a row's length differs from the column count.
            rows.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order are ignored, so every query gets all
            // rows under these five columns: event id, title, begin, end and all-day.
            return cursor(new String[]{CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY}, ROWS);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The notebook app's open todo items, as its provider lists them. */
    public static class NotebookTodos extends TodayCalendar {
        /**
         * Hides the parent's ROWS with a separate list, so notebook rows never appear in calendar
         * queries.
         */
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Passes this class's own ROWS, since the inherited query would read
            // TodayCalendar.ROWS; the test row (5, text, 0, time) follows these four columns.
            return cursor(new String[]{"_id", "todo_content", "is_todo", "remind_time"}, ROWS);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the main looper clock by 100 ms (20 s of looper time
        // in all) and sleeping 20 ms so background threads can progress; it stops as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A final check, so a condition first met on the last round still passes, while one never
        // met fails with AssertionError.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree.
     */
    private static boolean showsText(View view, String text) {
        // contentEquals needs the whole text to match, not a substring: "Tokyo" matches only a
        // TextView whose entire text is "Tokyo".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The pages the app serves to the placed widget, inflated; none when the client fails. */
    static List<View> pageViews(FrameLayout host) {
        List<View> pages = new ArrayList<>();
        try {
            IRemoteWidgetService client = IRemoteWidgetService.Stub.asInterface(KolunRemoteClient.getInstance().asBinder());
            WidgetInfo widgetInfo = new WidgetInfo(7);
            // The client lists the page ids for widget 7, and each id is loaded and inflated in
            // turn.
            for (String page : client.getPages(widgetInfo)) {
                RemoteViews views = client.loadRemoteView(widgetInfo, page, 0);
                // Pages the client returns as null are skipped.
                if (views != null) {
                    // host serves as the parent for layout parameters only; the inflated page is
                    // not added to it.
                    pages.add(views.apply(host.getContext(), host));
                }
            }
        } catch (Exception e) {
            // On any exception, returns the pages inflated before the failure.
            return pages;
        }
        return pages;
    }

    /** Whether a page the app serves to the placed widget, inflated, shows the text. */
    static boolean pagesShow(FrameLayout host, String text) {
        // False when no page is served at all.
        return pageViews(host).stream().anyMatch(page -> showsText(page, text));
    }

    public static void install(Context context, String packageName) {
        // Installs with a null versionName.
        install(context, packageName, null);
    }

    static void install(Context context, String packageName, String versionName) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.versionName = versionName;
        // Registers the package only, with no launcher entry or icon.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * The app's 2x2 widget placed on the launcher, which reports the widget's page list to the
     * app's remote client.
     */
    @Before
    public void placeWidget() throws Exception {
        mHost = placeWidget2x2();
    }

    /** Places the widget and returns a host view to inflate its pages in. */
    static FrameLayout placeWidget2x2() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The 24-hour setting makes times show as "HH:mm", matching the String.format("%02d:%02d")
        // the alarm tests expect: 21:05 rather than 9:05 PM.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = new ComponentName(context, SmartWidgetProvider.class);
        // Binds id 7 in the shadow AppWidgetManager to SmartWidgetProvider, so provider lookups
        // for that id resolve.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(7, providerInfo);
        // Calls onReceive directly with an update for id 7 rather than sending a broadcast.
        new SmartWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // Reports bundle event 13 for widget 7: an empty page array, position 0, a 4-column by
        // 6-row grid, and a 2x2 cell size.
        IRemoteWidgetService.Stub.asInterface(KolunRemoteClient.getInstance().asBinder()).onBundleEvent(
                BundleWrapper.create(new Bundle()).setBundleEvent(13).putWidgetId(7).setPageArrays(new ArrayList<>())
                        .setCurrentPos(0).setNumColumns(4).setNumRows(6).setTargetCellWith(2).setTargetCellHeight(2)
                        .toBundle());
        // A fresh view in the application context, not attached to any window.
        return new FrameLayout(context);
    }

    @Test
    public void theNextAlarmOfTheAlarmClockShows() throws Exception {
        Calendar soon = Calendar.getInstance();
        // Ten minutes from now in the default zone; at 23:55 this rolls to 00:05 the next day, and
        // the expected text is "00:05".
        soon.add(Calendar.MINUTE, 10);
        AlarmInfo alarm = new AlarmInfo();
        alarm.id = 3;
        alarm.alarmId = 3;
        alarm.hour = soon.get(Calendar.HOUR_OF_DAY);
        alarm.minute = soon.get(Calendar.MINUTE);
        alarm.enabled = true;
        alarm.closed = true;
        // The registry gets a one-element list holding only this alarm.
        AlarmListenerRegistry.getInstance(RuntimeEnvironment.getApplication()).setAlarms(Collections.singletonList(alarm));
        // the system bus is up: the widget listens to the alarm clock again and reads its alarms
        EventBus.getDefault().post(new OxygenBusStartEvent());
        String time = String.format("%02d:%02d", alarm.hour, alarm.minute);
        waitFor(() -> pagesShow(mHost, time));
    }

    /** An alarm of the clock, switched on, ringing in the given minutes; the time it shows. */
    private static String setAlarmIn(long id, int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        AlarmInfo alarm = new AlarmInfo();
        alarm.id = id;
        alarm.alarmId = id;
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minute = at.get(Calendar.MINUTE);
        alarm.enabled = true;
        alarm.closed = true;
        AlarmListenerRegistry.getInstance(RuntimeEnvironment.getApplication()).setAlarms(Collections.singletonList(alarm));
        return String.format("%02d:%02d", alarm.hour, alarm.minute);
    }

    @Test
    public void anAlarmSetAfterTheAlarmClocksRegistryRestartedShows() throws Exception {
        // Alarm 4 rings in 10 minutes and alarm 5 in 20 minutes, so the two expected times differ,
        // for example 10:10 and then 10:20.
        String first = setAlarmIn(4, 10);
        EventBus.getDefault().post(new OxygenBusStartEvent());
        waitFor(() -> pagesShow(mHost, first));
        // the registry's process dies and comes back; then an alarm is set
        AlarmListenerRegistry.getInstance(RuntimeEnvironment.getApplication()).die();
        String next = setAlarmIn(5, 20);
        waitFor(() -> pagesShow(mHost, next));
    }

    @Test
    public void todaysCalendarEventShowsWhenTheUserIsBack() throws Exception {
        // The calendar package must be present before the provider and the event are set up.
        install(RuntimeEnvironment.getApplication(), "com.transsion.calendar");
        long now = System.currentTimeMillis();
        // Event 41 begins one minute from now (60,000 ms), ends an hour from now (3,600,000 ms),
        // and has all-day 0.
        TodayCalendar.ROWS.add(new Object[]{41L, "Team lunch", now + 60_000L, now + 3_600_000L, 0});
        // Registered under CalendarContract.AUTHORITY, so queries on calendar URIs reach
        // TodayCalendar.
        Robolectric.setupContentProvider(TodayCalendar.class, CalendarContract.AUTHORITY);
        EventBus.getDefault().post(new UserPresentEvent());
        waitFor(() -> pagesShow(mHost, "Team lunch"));
    }

    @Test
    public void anEventTomorrowAtThisTimeStartsADayFromNow() {
        // Expected in minutes: 86,400,000 ms / 60,000 = 1440.
        assertEquals(24 * 60, ScheduleWidget.getDiffTime(System.currentTimeMillis() + 86_400_000L));
    }

    @Test
    public void travellingToAnotherTimeZoneShowsBothClocks() throws Exception {
        // The default zone is process-wide, so it is restored in finally even when the wait fails,
        // keeping later tests on the original zone.
        TimeZone home = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            EventBus.getDefault().post(new TimeZoneChangedEvent());
            waitFor(() -> pagesShow(mHost, "Tokyo"));
        } finally {
            TimeZone.setDefault(home);
        }
    }

    @Test
    public void pluggingAHeadsetShowsTheTrackOfTheMusicPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installed with version name "6.1.0".
        install(context, "com.afmobi.boomplayer", "6.1.0");
        // the phone runs this app's process only: the player is not running yet
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null)));
        BoomplayPlugin.setTrack("Evening Songs", "", true);
        // the data center pushes its suggestion for the plugged headset
        DataCenterPush.push("alg_app_widget", new JSONObject().put("category", TipsRecAppEvent.TYPE_SHOW_APP_HEADSET)
                .put("app_array", new JSONArray().put(new JSONObject().put("package_name", "com.afmobi.boomplayer"))));
        waitFor(() -> pagesShow(mHost, "Evening Songs"));
    }

    @Test
    public void aHeadsetSuggestionOfAnAppNotInstalledShowsTheTrackOfTheMusicPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.afmobi.boomplayer", "6.1.0");
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null)));
        BoomplayPlugin.setTrack("Night Drive", "", true);
        // the suggested app is not on the phone, so the music player plays instead
        DataCenterPush.push("alg_app_widget", new JSONObject().put("category", TipsRecAppEvent.TYPE_SHOW_APP_HEADSET)
                .put("app_array", new JSONArray().put(new JSONObject().put("package_name", "com.example.radio"))));
        // Expected text is the track title set on the plugin above.
        waitFor(() -> pagesShow(mHost, "Night Drive"));
    }

    @Test
    public void rainAtTheWakeUpTimeShowsTheWeatherOfThePlace() throws Exception {
        long now = System.currentTimeMillis();
        // Location at latitude 30.0, longitude 120.0, stamped now.
        GeoFenceService.getInstance().setLocation(30.0, 120.0, now);
        // A one-element weather list whose address is the text the test waits for.
        ServiceLocator.getInstance().getService(WeatherCmsService.class).setWeather(
                "[{\"address\":\"Hangzhou\",\"highTemperature\":25,\"lowTemperature\":18,\"weatherType\":7}]");
        // Sleep eight hours ago (28,800,000 ms) and wake-up now.
        DataCenterPush.push("alg_sleep", new JSONObject().put("userSleepMillis", now - 8 * 3_600_000L)
                .put("userWakeUpMillis", now));
        // The time tick starts the check after the location, weather and sleep data are in place.
        EventBus.getDefault().post(new TimeTickEvent());
        waitFor(() -> pagesShow(mHost, "Hangzhou"));
    }

    @Test
    public void theWakeUpTimeRefreshesTheWeatherAfterAMorningRefreshTheDayBefore() throws Exception {
        long now = System.currentTimeMillis();
        GeoFenceService.getInstance().setLocation(30.0, 120.0, now);
        ServiceLocator.getInstance().getService(WeatherCmsService.class).setWeather(
                "[{\"address\":\"Hangzhou\",\"highTemperature\":25,\"lowTemperature\":18,\"weatherType\":7}]");
        List<WeatherInfo> updates = new ArrayList<>();
        // Built directly with a main-looper handler; each update it delivers goes into the updates
        // list.
        WeatherWidgetPresenter presenter = new WeatherWidgetPresenter(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), updates::add);
        // yesterday, a day without a wake-up time, refreshed in the morning window; today wakes up now
        presenter.lastCheckTime = now - 86_400_000L;
        presenter.refreshPending = true;
        presenter.wakeUpTime = now;
        presenter.refreshOnTimeTick();
        // Runs the work refreshOnTimeTick posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one update: none fails, and so does a second one.
        assertEquals(1, updates.size());
    }

    @Test
    public void aStorageTipFromTheSmartBrainShowsTheUsedStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle storage = new Bundle();
        // 128,000,000,000 bytes in all and 100,000,000,000 used; the expected "100.00GB /
        // 128.00GB" divides by 1,000,000,000 and keeps two decimals.
        storage.putString("extraInfo", "{\"showTips\":true,\"allSize\":128000000000,\"useSize\":100000000000,\"cleanSize\":2500000000}");
        WidgetManager.getInstance(context).updateWidgetInfo(storage, 17);
        // The resource string, then a space, then the used and total sizes.
        String used = context.getString(com.transsion.kolun.assistant.smartwidget.R.string.widget_storage_used) + " 100.00GB / 128.00GB";
        waitFor(() -> pagesShow(mHost, used));
    }

    @Test
    public void aTodoDueWithinHalfAnHourShowsAtTheNextTick() throws Exception {
        install(RuntimeEnvironment.getApplication(), "com.transsion.notebook");
        NotebookTodos.ROWS.add(new Object[]{5, "Call the plumber", 0, System.currentTimeMillis() + 600_000L});
        Robolectric.setupContentProvider(NotebookTodos.class, "com.transsion.notebook.noteprovider");
        // the system's minute tick: the first finds the notebook and loads its todos, a later one shows the card
        waitFor(() -> {
            // A TIME_TICK is sent on every round before the check, so each waitFor round brings
            // another tick.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            return pagesShow(mHost, "Call the plumber");
        });
    }

    @Test
    public void arrivingInAnotherCityShowsTheTripBetweenBoth() throws Exception {
        // Writes a real 4x4 PNG to the cache dir, so the icon path in the trip data names a file
        // that exists.
        java.io.File icon = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "sun.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(icon)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Escaped twice, because this fragment sits inside a JSON string that is itself a value in
        // the outer JSON.
        String iconUrl = ",\\\"iconUrl\\\":\\\"" + icon.getAbsolutePath() + "\\\"";
        Bundle trip = new Bundle();
        // lastCityWeather and currentCityWeather are JSON objects encoded as strings, each with a
        // city name, a temperature and the icon path; distance is 3,800,000.
        trip.putString("extraInfo", "{\"lastCityWeather\":\"{\\\"cityName\\\":\\\"Lagos\\\",\\\"temperature\\\":30" + iconUrl + "}\","
                + "\"currentCityWeather\":\"{\\\"cityName\\\":\\\"Nairobi\\\",\\\"temperature\\\":21" + iconUrl + "}\",\"distance\":3800000}");
        // expireTime 3,600,000.
        trip.putLong("expireTime", 3_600_000L);
        WidgetManager.getInstance(RuntimeEnvironment.getApplication()).updateWidgetInfo(trip, 20);
        // Nairobi is the current city.
        waitFor(() -> pagesShow(mHost, "Nairobi"));
    }
}
