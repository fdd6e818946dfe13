/*
 * Tests smart-card triggers end to end. A download server is given three auto-subscribed smart
 * cards and their card records, the launcher side connects through TemplateKolunCardManager, and
 * the test watches the set of offered card ids change as device states are pushed. The server must
 * be configured and its URL set as a system property before the manager connects, and it is
 * stopped after each test. A second test checks that a geofence scene added to the scene handler
 * adds one fence to GeoFenceService, and that removing the scene takes that fence away again.
 */
package com.transsion.kolun.assistant.smartsubscript;

import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.cardtemplate.KolunCardStub;
import com.transsion.kolun.cardtemplate.TemplateKolunCardManager;
import com.transsion.kolun.cardtemplate.TemplateHostTest;
import com.transsion.kolun.cardtemplate.subscription.SubInfoScene;
import com.transsion.kolun.cardtemplate.subscription.SubInfoScenePos;
import com.transsion.kolun.vendor.GeoFenceService;
import com.transsion.kolun.stub.cardtemplate.TemplateDownloadServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.SceneRulerHelper;
import unnamed.SmartSubscriptManager;


/**
 * Smart cards offered by the download server show and hide on their triggers: a time window already open when the
 * card is subscribed, and the device states the data center pushes (battery, Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardTriggersTest {
    /**
     * Each test instance gets its own server, and tearDown stops it even when a test fails.
     */
    private final TemplateDownloadServer server = new TemplateDownloadServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** A smart card offered for automatic subscription, shown while its one trigger holds. */
    private static String smartCard(long cardId, int eventType, String trigger) {
        // The event's cloudCardId repeats cardId, so the trigger refers to its own card. The
        // trigger text is spliced in unescaped, so it must already be a JSON object.
        return "{\"cardId\":" + cardId + ",\"autoSub\":1,\"smartCardInfo\":true,\"smartTriggerEvents\":{\"conditionalRelation\":\"0\","
                + "\"eventDataList\":[{\"id\":0,\"eventType\":" + eventType + ",\"cloudCardId\":{\"cardType\":2,\"cardId\":" + cardId
                + "},\"eventData\":" + trigger + "}]}}";
    }

    private static String record(long cardId, String title) {
        // Only the title varies between records. The ids and layout are fixed, and the main
        // content is empty.
        return "{\"cardId\":" + cardId + ",\"packId\":1000,\"contentId\":10000,\"data\":{\"cardTitle\":{\"titleText\":\"" + title
                + "\"},\"cardContent\":{\"mainInfo\":{\"content\":\"\"}}},\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}}";
    }

    /** The device's battery as the system has it and the data center pushes it. */
    private static void battery(int level, int oldLevel) throws Exception {
        // Sets both the BatteryManager property and the pushed event, so code reading either
        // source sees the same level.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        DataCenterPush.push("battery_event", new JSONObject().put("level", level).put("oldLevel", oldLevel).put("charging", false));
    }

    private static Set<Long> shown(TemplateKolunCardManager manager) {
        // Collects the ids into a set, so order and duplicates in the manager's list do not affect
        // the comparisons.
        return manager.getAvailableCardList().stream().map(card -> card.getCardId()).collect(Collectors.toSet());
    }

    @Test
    public void smartCardsShowOnAnOpenTimeWindowAndOnPushedBatteryAndWifiStates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TemplateHostTest.theLauncherIsWhitelisted(app, server);
        long now = System.currentTimeMillis();
        // Cards 9401 and 9402 use event type 4 with device-state triggers. Card 9403 uses event
        // type 1 with a window from one minute ago to one hour ahead, covering the whole day, so
        // it is already open when subscribed.
        server.setSubscriptions("[" + smartCard(9401, 4, "{\"event\":{\"firstGenre\":3,\"secondGenre\":1,\"thirdGenre\":2,"
                        + "\"showCondition\":3,\"showExtraRange\":20,\"disCondition\":1,\"disExtraRange\":20}}")
                + "," + smartCard(9402, 4, "{\"event\":{\"firstGenre\":1,\"secondGenre\":1,\"showCondition\":1,\"disCondition\":2}}")
                + "," + smartCard(9403, 1, "{\"time\":{\"startDate\":" + (now - 60_000L) + ",\"endDate\":" + (now + 3_600_000L)
                        + ",\"startDayTime\":\"00_00_00\",\"endDayTime\":\"23_59_59\"}}") + "]");
        server.setCards("[" + record(9401, "Battery low") + "," + record(9402, "Wi-Fi on") + "," + record(9403, "Today") + "]");
        // The URL returned by start is handed over as an overridden system property before the
        // manager connects.
        ShadowSystemProperties.override(TemplateDownloadServer.URL_SETTING, server.start(0));
        // The device: half charged, not charging, Wi-Fi off.
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.getSystemService(WifiManager.class).setWifiEnabled(false);

        TemplateHostTest.theServiceAnswersTheLauncher(app);
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        TemplateKolunCardManager manager = TemplateKolunCardManager.getInstance(activity);
        manager.addStub(new KolunCardStub(activity, activity, activity));
        manager.connectService();

        // The time window is open as the cards are subscribed: that card shows at once.
        waitFor(() -> shown(manager).equals(Set.of(9403L)));

        // The battery drops from 50 to 15, and 9401 joins 9403.
        battery(15, 50);
        waitFor(() -> shown(manager).equals(Set.of(9401L, 9403L)));
        // Wi-Fi is enabled only in the pushed event, while WifiManager still reports it off. So
        // 9402 shows because of the pushed state alone.
        DataCenterPush.push("wifi_event", new JSONObject().put("wifiState", WifiManager.WIFI_STATE_ENABLED));
        waitFor(() -> shown(manager).equals(Set.of(9401L, 9402L, 9403L)));
        // The battery returns to 80 from 15. 9401 leaves while 9402 stays, so each trigger is
        // evaluated on its own.
        battery(80, 15);
        waitFor(() -> shown(manager).equals(Set.of(9402L, 9403L)));
    }

    @Test
    public void aStoppedGeofenceSceneNoLongerWatchesItsPlace() {
        // The manager is built with a main-looper handler and a null third argument. Only its
        // sceneHandler is used.
        SceneRulerHelper scenes = new SmartSubscriptManager(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), null).sceneHandler;
        SubInfoScenePos place = new SubInfoScenePos();
        place.setPosX(30.0);
        place.setPosY(120.0);
        SubInfoScene scene = new SubInfoScene();
        // These genre values together with one position (x 30, y 120) make a scene that addTrigger
        // turns into a geofence, as the fence count shows.
        scene.setFirstGenre(2);
        scene.setSecondGenre(4);
        scene.setPos(List.of(place));
        // The count is taken as a baseline, because other code in the same process may already
        // have fences.
        int fences = GeoFenceService.getInstance().fenceCount();

        scenes.addTrigger("9501", scene);
        assertEquals(fences + 1, GeoFenceService.getInstance().fenceCount());
        // Removing by the same id must drop exactly the fence that adding created.
        scenes.removeTrigger("9501");
        assertEquals(fences, GeoFenceService.getInstance().fenceCount());
    }
}
