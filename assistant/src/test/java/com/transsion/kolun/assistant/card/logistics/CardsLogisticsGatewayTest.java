/*
 * Tests LogisticsInfoProviderZTO directly against a local CourierGatewayServer, with no card
 * controller. startGateway runs before each test and sets the two provider URLs as system
 * properties, and stopGateway stops the server and clears both afterwards. The tests cover the
 * two-step lookup (bill codes by phone, then tracks by bill code), the language of the returned
 * message for each country, and an empty result when the server's secrets differ from the
 * provider's.
 */
package com.transsion.kolun.assistant.card.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.kolun.stub.logistics.CourierGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ClassRegistry;
import unnamed.KeyValueStore;
import unnamed.TrackRecord;

/**
 * The logistics provider the card looks up (KeyValueStore) against the local stand-in gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsLogisticsGatewayTest {
    private CourierGatewayServer mGateway;

    @Before
    public void startGateway() throws Exception {
        mGateway = new CourierGatewayServer("YOUR_TRACK_CLIENT_SECRET", "YOUR_SECRET");
        String base = mGateway.start();
        System.setProperty(LogisticsInfoProviderZTO.SETTING_TRACK_URL, base + CourierGatewayServer.TRACK_PATH + "?");
        System.setProperty(LogisticsInfoProviderZTO.SETTING_BILL_CODE_URL, base + CourierGatewayServer.ORDER_PATH + "?");
    }

    @After
    public void stopGateway() {
        mGateway.stop();
        System.clearProperty(LogisticsInfoProviderZTO.SETTING_TRACK_URL);
        System.clearProperty(LogisticsInfoProviderZTO.SETTING_BILL_CODE_URL);
    }

    @Test
    public void queriesBillCodesByPhoneThenLatestTrackState() {
        mGateway.addOrder("0712345678", "KE", "ZT1001");
        mGateway.addTrack("ZT1001", new CourierGatewayServer.TrackEvent("1", "2026-12-10 09:00:00", "揽收", "Picked up", "Picked up in Nairobi"));
        mGateway.addTrack("ZT1001", new CourierGatewayServer.TrackEvent("4", "2026-12-12 08:30:00", "派件", "Out for delivery", "Out for delivery in Nairobi"));
        KeyValueStore provider = ClassRegistry.getInstance().getService(KeyValueStore.class);

        // getList returns the bill codes the gateway holds for the phone number, and getMap
        // returns the track record for each bill code, keyed by that code.
        List<String> billCodes = provider.getList("ke", "0712345678");
        Map<String, TrackRecord> tracks = provider.getMap("ke", billCodes);

        assertEquals(Collections.singletonList("ZT1001"), billCodes);
        TrackRecord record = tracks.get("ZT1001");
        // ZT1001 has two events, and the record must hold the later one (state "4" at 08:30 on the
        // 12th) rather than the pick-up. That state maps to BILL_STATUS_DISPATCH.
        assertEquals(LogisticsData.BILL_STATUS_DISPATCH, record.getBillStatus());
        assertEquals("Out for delivery in Nairobi", record.getTrackMessage());
        assertEquals("2026-12-12 08:30:00", record.getTrackTime());
        // Exactly one order query followed by one track query, in that order.
        assertEquals(Arrays.asList("queryOrder", "queryOuterTrackInfo"), mGateway.getRequests());
    }

    @Test
    public void answersInTheLanguageOfTheCountry() {
        mGateway.addTrack("ZT2002", new CourierGatewayServer.TrackEvent("5", "2026-12-11 10:00:00", "已签收", "Signed", "Imesainiwa"));
        // Constructed directly, this provider still reaches the server through the URLs set in
        // startGateway.
        KeyValueStore provider = new LogisticsInfoProviderZTO();

        // The event carries three texts: for "cn" the message is the first of them, and for "us"
        // the second.
        assertEquals("已签收", provider.getMap("cn", Collections.singletonList("ZT2002")).get("ZT2002").getTrackMessage());
        assertEquals("Signed", provider.getMap("us", Collections.singletonList("ZT2002")).get("ZT2002").getTrackMessage());
    }

    @Test
    public void wrongSecretGivesNoTracks() throws Exception {
        // Replaces the server with one built from other secrets. The new server has a new base
        // address, so the track URL is reset to it, while the bill-code URL still names the
        // stopped server until it is cleared after the test.
        mGateway.stop();
        mGateway = new CourierGatewayServer("OTHER_SECRET", "OTHER_SECRET");
        String base = mGateway.start();
        System.setProperty(LogisticsInfoProviderZTO.SETTING_TRACK_URL, base + CourierGatewayServer.TRACK_PATH + "?");
        mGateway.addTrack("ZT3003", new CourierGatewayServer.TrackEvent("2", "2026-12-11 10:00:00", "", "", "In transit"));

        // A mismatched secret must give an empty map, not an exception.
        assertTrue(new LogisticsInfoProviderZTO().getMap("ke", Collections.singletonList("ZT3003")).isEmpty());
    }
}
