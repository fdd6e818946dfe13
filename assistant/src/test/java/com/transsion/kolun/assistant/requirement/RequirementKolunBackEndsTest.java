/*
 * Exercises the kolun-side back ends while loading from kolun is not permitted. These are the
 * alarm API over the vendor alarm service, the algorithm interface over the geofence service and
 * usage stats, the SIM list for the logistics card, and the health widget's step data. Each back
 * end is looked up through ServiceLocator or ServiceHub, fed through the vendor singletons or
 * Robolectric shadows, and judged by what it returns. setUp turns the permit flag off and clears
 * the three vendor singletons, and tearDown clears them again. Several tests turn the flag on at
 * the end and then expect null from the same call.
 */
package com.transsion.kolun.assistant.requirement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.transsion.kolun.assistant.smartwidget.bean.HealthInfo;
import com.transsion.kolun.assistant.smartwidget.widget.health.HealthWidgetPresenter;
import com.transsion.kolun.vendor.GeoFenceService;
import com.transsion.kolun.vendor.KolunAlarmService;
import com.transsion.kolun.vendor.KolunLivingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.Alarm;
import unnamed.AlarmApi;
import unnamed.AlgorithmInterface;
import unnamed.AppWidgetInfo;
import unnamed.BluetoothStateProvider;
import unnamed.PoiHelper;
import unnamed.ServiceHub;
import unnamed.ServiceLocator;

/**
 * The kolun back-ends the app picks without the AI service app: alarms from the clock's alarm
 * ability, places and app suggestions from the device, the SIMs for the logistics card.
 */
@RunWith(RobolectricTestRunner.class)
public class RequirementKolunBackEndsTest {

    @Before
    public void setUp() {
        // The flag is static state. Tests that switch it on rely on this line to turn it off again
        // before the next test.
        RequirementConfig.setPermitLoadFromKolun(false);
        // Clears data from earlier tests, so counts such as the alarm list size start from
        // nothing.
        KolunAlarmService.getInstance().clear();
        GeoFenceService.getInstance().clear();
        KolunLivingService.getInstance().clear();
    }

    @After
    public void tearDown() {
        KolunAlarmService.getInstance().clear();
        GeoFenceService.getInstance().clear();
        KolunLivingService.getInstance().clear();
    }

    /**
     * Fills every column of a complete alarm row. enabled, vibrate and delete_after_use are stored
     * as the text 1 or 0, and daysofweek 0 sets no repeat days.
     */
    private static ContentValues alarmRow(int hour, int minutes, boolean enabled, String label) {
        ContentValues row = new ContentValues();
        row.put("hour", hour);
        row.put("minutes", minutes);
        row.put("daysofweek", 0);
        row.put("enabled", enabled ? "1" : "0");
        row.put("vibrate", "1");
        row.put("delete_after_use", "0");
        row.put("ringtone", "");
        row.put("label", label);
        return row;
    }

    @Test
    public void theAlarmBackEndReportsTheClocksAlarmsAndBlocksWhenNotPermitted() {
        KolunAlarmService.getInstance().insert(alarmRow(7, 30, true, "work"));
        ContentValues incomplete = new ContentValues();
        incomplete.put("hour", 9);
        // A row with only hour set. The expected list size of 1 below means the back end leaves
        // such a row out.
        KolunAlarmService.getInstance().insert(incomplete);
        AlarmApi alarms = ServiceLocator.getInstance().get(AlarmApi.class);

        List<Alarm> all = alarms.getAllAlarmInfos();
        assertEquals(1, all.size());
        assertEquals(7, all.get(0).hour);
        assertEquals(30, all.get(0).minutes);
        assertTrue(all.get(0).enabled);
        assertEquals("work", all.get(0).label);

        Alarm next = Alarm.AlarmBuilder.newBuilder().hour(6).minutes(45).enabled(false).label("run").ringtone("").build();
        // insertAlarm returns the URI that getAlarmInfoByUri reads back. The list then holds 2
        // alarms, work and run.
        Alarm stored = alarms.getAlarmInfoByUri(alarms.insertAlarm(next));
        assertEquals(6, stored.hour);
        assertFalse(stored.enabled);
        assertEquals(2, alarms.getAllAlarmInfos().size());

        RequirementConfig.setPermitLoadFromKolun(true);
        // With the flag on, the same API returns null rather than an empty list.
        assertNull(alarms.getAllAlarmInfos());
    }

    @Test
    public void theAlgorithmBackEndAnswersPlacesAndAppSuggestionsFromTheDevice() throws Exception {
        GeoFenceService.getInstance().setPlace("poi_home", 30.0, 120.0);
        AlgorithmInterface algorithm = ServiceLocator.getInstance().get(AlgorithmInterface.class);
        // No device location has been set yet, so the poi_home query yields no result.
        assertNull(algorithm.getPoiInfo(PoiHelper.createQuery("poi_home", 100.0d)));

        // 0.0005 degrees of latitude is about 55 m. The query with 100.0 expects home and the one
        // with 20.0 does not.
        GeoFenceService.getInstance().setLocation(30.0005, 120.0, 1000L);
        PoiHelper.Result atHome = algorithm.getPoiInfo(PoiHelper.createQuery("poi_home", 100.0d));
        assertTrue(atHome.isHome());
        // The decision time is the timestamp passed with the location, 1000.
        assertEquals(1000L, atHome.getDecisionTime());
        assertFalse(algorithm.getPoiInfo(PoiHelper.createQuery("poi_home", 20.0d)).isHome());
        JSONObject location = algorithm.getLatestLocation();
        // The latest location echoes the latitude set above, within 1e-9.
        assertEquals(30.0005, location.getDouble("lat"), 1e-9);

        Application app = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        // Each package gets 5, 40 or 20 minutes in the foreground, with first and last use inside
        // the past hour.
        for (String[] used : new String[][]{{"com.example.mail", "5"}, {"com.example.maps", "40"}, {"com.example.game", "20"}}) {
            installLaunchable(app, used[0]);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(used[0]).setFirstTimeStamp(now - 3_600_000L).setLastTimeStamp(now - 60_000L)
                    .setTotalTimeInForeground(Long.parseLong(used[1]) * 60_000L).build());
        }
        // game is excluded, so the other two come back ordered by foreground time: maps (40
        // minutes) before mail (5 minutes).
        ArrayList<String> except = new ArrayList<>(List.of("com.example.game"));
        AppWidgetInfo suggested = algorithm.getWidgetAppInfo(except);

        assertEquals(List.of("com.example.maps", "com.example.mail"),
                suggested.getItems().stream().map(item -> item.packageName).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theAlgorithmBackEndTakesASleepScheduleListenerWhenPermitted() {
        // No assertion: the test passes as long as registering the listener does not throw.
        ServiceLocator.getInstance().get(AlgorithmInterface.class).registerSleepScheduleListener("com.example.app", true);
    }

    /**
     * Installs the package and registers a resolve result for a MAIN/LAUNCHER intent limited to
     * that package, so a launcher-activity lookup for it finds an activity.
     */
    private static void installLaunchable(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        android.content.pm.ResolveInfo resolveInfo = new android.content.pm.ResolveInfo();
        resolveInfo.activityInfo = new android.content.pm.ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo);
    }

    @Test
    public void theLogisticsCardGetsTheSimsFromTheKolunBackEnd() {
        // One active SIM with country iso ke and MCC 639, which the back end must pass through
        // unchanged.
        SubscriptionInfo sim = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setCountryIso("ke").setMcc("639").buildSubscriptionInfo();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(sim);

        // Looked up under BluetoothStateProvider, the type through which the logistics card asks
        // for SIM info.
        List<SubscriptionInfo> sims = ServiceHub.getInstance().getService(BluetoothStateProvider.class).getSubscriptionInfo();

        assertEquals(1, sims.size());
        assertEquals("ke", sims.get(0).getCountryIso());
    }

    @Test
    public void theHealthWidgetGetsTodaysStepsFromTheKolunBackEnd() {
        // The presenter is built directly, and only buildHealthInfo is called on it.
        HealthWidgetPresenter health = new HealthWidgetPresenter(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), null);
        // No step data has been set, so no info is built.
        assertNull(health.buildHealthInfo());

        // 4312 steps and 180 calories at time 1000. The built info must report both counts as
        // given.
        KolunLivingService.getInstance().setToday(4312, 180, 1000L);
        HealthInfo today = health.buildHealthInfo();

        assertEquals(4312, today.getStepCount());
        assertEquals(180, today.getCalorieCount());
        // With the flag on, the same call returns null even though step data is present.
        RequirementConfig.setPermitLoadFromKolun(true);
        assertNull(health.buildHealthInfo());
    }
}
