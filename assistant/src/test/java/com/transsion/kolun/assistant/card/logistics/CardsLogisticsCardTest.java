/*
 * Runs the logistics card end to end against a local CourierGatewayServer. Each test starts the
 * gateway, points LogisticsInfoProviderZTO at it through two system properties and loads tracks,
 * and for the phone lookup an order. It then drives the card controller, either with a pushed SMS
 * event or with a time change on a device whose SIM has a Chinese number. The card's rendered
 * texts and the gateway's request log are checked afterwards. stopGateway runs after every test
 * and calls mGateway.stop(), so each test must call startGateway first.
 */
package com.transsion.kolun.assistant.card.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SubscriptionManager;
import android.widget.FrameLayout;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.assistant.requirement.RequirementConfig;
import com.transsion.kolun.stub.logistics.CourierGatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.List;

/**
 * The logistics card (id 8692): the waybill of a courier SMS is queried at the courier gateway (the
 * local stand-in) and the card shows the state the gateway reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsLogisticsCardTest {
    /**
     * Gateway for the current test; startGateway sets it and stopGateway stops it.
     */
    private CourierGatewayServer mGateway;

    @After
    public void stopGateway() {
        mGateway.stop();
        // System properties are global to the JVM, so they are cleared here and cannot point a
        // later test at a stopped server.
        System.clearProperty(LogisticsInfoProviderZTO.SETTING_TRACK_URL);
        System.clearProperty(LogisticsInfoProviderZTO.SETTING_BILL_CODE_URL);
    }

    private void startGateway() throws Exception {
        mGateway = new CourierGatewayServer("YOUR_TRACK_CLIENT_SECRET", "YOUR_SECRET");
        String base = mGateway.start();
        // Both provider endpoints are built from the base address the server returned, each ending
        // in "?".
        System.setProperty(LogisticsInfoProviderZTO.SETTING_TRACK_URL, base + CourierGatewayServer.TRACK_PATH + "?");
        System.setProperty(LogisticsInfoProviderZTO.SETTING_BILL_CODE_URL, base + CourierGatewayServer.ORDER_PATH + "?");
    }

    /**
     * Runs the main looper up to five times until the gateway has logged a request for method,
     * then idles once more after it. If the request never arrives, the method returns without
     * failing and leaves the later assertions to report it.
     */
    private static void waitFor(CourierGatewayServer gateway, String method) throws Exception {
        for (int i = 0; i < 5 && !gateway.getRequests().contains(method); i++) {
            CardsTestSupport.idle();
        }
        CardsTestSupport.idle();
    }

    /**
     * Returns the texts of the first rendered view of the first available LogisticsCard. get()
     * throws NoSuchElementException if no such card is available.
     */
    private static List<String> cardTexts(Application app, CardController controller) {
        Card card = controller.getAvailableCardList(true).stream()
                .filter(c -> c instanceof LogisticsCard).findFirst().get();
        return CardsTestSupport.texts(card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app)));
    }

    @Test
    public void showsTheTrackingStateTheGatewayReports() throws Exception {
        startGateway();
        // A single track event for ZT1001; the card texts asserted below come from its fields.
        mGateway.addTrack("ZT1001", new CourierGatewayServer.TrackEvent("4", "2026-12-12 08:30:00", "派件",
                "Out for delivery in Nairobi", "Iko njiani"));

        Application app = CardsTestSupport.device("ke");
        CardController controller = CardsTestSupport.startController(app);
        // the data center pushes the courier's SMS
        DataCenterPush.push("sms_event", new JSONObject().put("number", "+254711000111")
                .put("message", "Your Waybill No.ZT1001 delivers today via Speedaf, track it on speedaf.com"));
        // Idles up to ten times until the pushed SMS has produced a LogisticsCard; if none
        // appears, cardTexts then fails.
        for (int i = 0; i < 10 && controller.getAvailableCardList(true).stream().noneMatch(c -> c instanceof LogisticsCard); i++) {
            CardsTestSupport.idle();
        }

        List<String> shown = cardTexts(app, controller);
        // Both the short state and the full track message must appear, together with the waybill
        // number taken from the SMS text.
        assertTrue(shown.toString(), shown.contains("Out for delivery"));
        assertTrue(shown.toString(), shown.contains("Out for delivery in Nairobi"));
        assertTrue(shown.toString(), shown.contains("ZT1001"));
        // a parcel out for delivery gets the card's hot priority
        Card card = controller.getAvailableCardList(true).stream()
                .filter(c -> c instanceof LogisticsCard).findFirst().get();
        assertEquals(6000000, card.getKolunCard(CardController.getClientController().getHost()).getHotPriority());
    }

    @Test
    public void asksTheGatewayForTheParcelsOfAChineseSimsNumber() throws Exception {
        startGateway();
        // Registers ZT2002 as the order for 13800138000 in CN, the number the SIM below carries
        // after its +86 prefix.
        mGateway.addOrder("13800138000", "CN", "ZT2002");
        mGateway.addTrack("ZT2002", new CourierGatewayServer.TrackEvent("4", "2026-12-16 10:00:00", "派件",
                "Out for delivery in Shenzhen", "Out for delivery in Shenzhen"));
        Application app = CardsTestSupport.device("cn");
        // the device's service platform answers the SIM list (device() leaves it blocked)
        RequirementConfig.setPermitLoadFromKolun(false);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setCountryIso("cn")
                        .setNumber("+8613800138000").buildSubscriptionInfo());

        CardController controller = CardsTestSupport.startController(app);
        // A time change makes the controller refresh. The test waits until the track query is
        // logged and then checks that the order query was made as well.
        controller.dispatchEvent(new TimeChangedEvent());
        waitFor(mGateway, "queryOuterTrackInfo");

        assertTrue(mGateway.getRequests().toString(), mGateway.getRequests().contains("queryOrder"));
        // cardTexts renders the card again on each call, once for the failure message and once for
        // the check.
        assertTrue(cardTexts(app, controller).toString(), cardTexts(app, controller).contains("ZT2002"));
    }
}
