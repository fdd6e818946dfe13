/*
 * Tests that the late-night card (id 14) is shown only when the user is at home. startAt sets up
 * the device and puts a home place and a current location into the geofence service. It marks the
 * phone unlocked a minute ago by writing PhoneStatus's private fields, then starts the controller.
 * It pushes a sleep time 40 minutes in the past through DataCenterPush and dispatches a
 * TimeChangedEvent so the cards are checked again with that schedule. The two tests differ only in
 * the current location.
 */
package com.transsion.kolun.assistant.card.latenight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.vendor.GeoFenceService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The late-night card (id 14): shown half an hour to an hour past the user's sleep time, when the
 * user is at home with the phone unlocked. The app's place algorithm asks the device's geofence service (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class CardsLateNightTest {

    private static void unlockedSince(long millis) throws Exception {
        // The fields are written by reflection on the PhoneStatus singleton, so the unlock state
        // does not depend on screen broadcasts.
        Field unlock = PhoneStatus.class.getDeclaredField("mIsPhoneUnlock");
        unlock.setAccessible(true);
        unlock.setBoolean(PhoneStatus.getInstance(), true);
        Field since = PhoneStatus.class.getDeclaredField("mLastScreenStatusChangedTime");
        since.setAccessible(true);
        since.setLong(PhoneStatus.getInstance(), millis);
    }

    private static boolean lateNightShown(CardController controller) {
        // A card counts as shown only if id 14 is listed and active; a listed but inactive card
        // does not count.
        return controller.getAvailableCardList(true).stream().anyMatch(c -> c.getId() == 14 && c.isActive());
    }

    private static CardController startAt(boolean atHome) throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installApp(app, "com.transsion.kolun", 200);
        // the place comes from the device's own service, as it does in the app
        com.transsion.kolun.assistant.requirement.RequirementConfig.setPermitLoadFromKolun(false);
        long now = System.currentTimeMillis();
        GeoFenceService.getInstance().clear();
        // Home is placed at latitude 30.0, longitude 120.0.
        GeoFenceService.getInstance().setPlace("poi_home", 30.0, 120.0);
        // 30.0005 is 0.0005 degrees of latitude, about 55 m, from home, while 31.0 is a full
        // degree, about 111 km, away.
        GeoFenceService.getInstance().setLocation(atHome ? 30.0005 : 31.0, 120.0, now);
        // The phone counts as unlocked since 60 000 ms, one minute, before now.
        unlockedSince(now - 60_000L);
        CardController controller = CardsTestSupport.startController(app);
        // the data center pushes the user's sleep schedule
        DataCenterPush.push("alg_sleep", new JSONObject().put("userSleepMillis", now - 40 * 60_000L)
                .put("userWakeUpMillis", now + 7 * 3600_000L));
        CardsTestSupport.idle();
        // The TimeChangedEvent makes the controller check the cards again now that the sleep
        // schedule has arrived.
        controller.dispatchEvent(new TimeChangedEvent());
        CardsTestSupport.idle();
        return controller;
    }

    @Test
    public void showsPastSleepTimeAtHome() throws Exception {
        CardController controller = startAt(true);

        assertTrue(lateNightShown(controller));
        Card card = controller.getAvailableCardList(true).stream().filter(c -> c.getId() == 14).findFirst().get();
        // The card's first RemoteViews are applied into a throwaway FrameLayout so the title view
        // can be read.
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(controller.getCard(14).getApplication(), new FrameLayout(card.getApplication()));
        assertEquals(card.getApplication().getString(R.string.late_night_card_title),
                ((TextView) view.findViewById(R.id.card_title)).getText().toString());
    }

    @Test
    public void staysHiddenAwayFromHome() throws Exception {
        CardController controller = startAt(false);

        // Only the location differs from the home case, so being away alone keeps the card hidden.
        assertFalse(lateNightShown(controller));
    }
}
