/*
 * Robolectric tests of the card-template side, driven the way a launcher drives it. setUp installs
 * a launcher package and puts its name and signature SHA-1 on the whitelist of a local
 * TemplateDownloadServer. It points the downloaders at that server through a system property and
 * then restarts the singleton TemplateController. Most tests get a binder through
 * CardTemplateService's IKolunBridge and check what the app serves through it: subscriptions,
 * local content, downloads, agreement, tracking, actions, images and priority. Tracking is checked
 * by reading what the tracking SDK logs under the TrackingSdk tag. waitFor polls by idling the
 * app's handler looper and the main looper, because the controller does its work there
 * asynchronously.
 */
package com.transsion.kolun.assistant.cardtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.sun.net.httpserver.HttpServer;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.cardtemplate.service.CardTemplateService;
import com.transsion.kolun.assistant.common.components.controller.NetworkStatus;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.cardtemplate.IAgreement;
import com.transsion.kolun.cardtemplate.ICardActionInterface;
import com.transsion.kolun.cardtemplate.ICardPriority;
import com.transsion.kolun.cardtemplate.ICardPriorityListener;
import com.transsion.kolun.cardtemplate.ICardTrackingInterface;
import com.transsion.kolun.cardtemplate.IImageInterface;
import com.transsion.kolun.cardtemplate.IKolunBridge;
import com.transsion.kolun.cardtemplate.ISubscriptionInterface;
import com.transsion.kolun.cardtemplate.ISubscriptionListener;
import com.transsion.kolun.cardtemplate.KolunCardLauncherConfig;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.privacy.Agreement;
import com.transsion.kolun.stub.cardtemplate.TemplateDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.CardEntity;
import unnamed.CardUpdateEvent;
import unnamed.ConfigRegistry;
import unnamed.HandlerProvider;
import unnamed.JsonUtils;
import unnamed.LocalCardManager;
import unnamed.PackageInfoUtils;
import unnamed.SubscriptionManager;
import unnamed.TemplateCardProtocol;

@RunWith(RobolectricTestRunner.class)
public class CardTemplateAppTest {
    /**
     * LAUNCHER is whitelisted in setUp; LAUNCHER_UID is mapped to it and OTHER_UID to
     * com.example.other. Setting these uids on ShadowBinder decides who the app sees as the
     * caller.
     */
    private static final String LAUNCHER = "com.example.launcher";
    private static final int LAUNCHER_UID = 10123;
    private static final int OTHER_UID = 10124;

    private Application app;
    /**
     * A new server is created for each test instance; it is started in setUp and stopped in
     * tearDown.
     */
    private final TemplateDownloadServer server = new TemplateDownloadServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        // A signature has to be present so that a SHA-1 can be taken from the package. That
        // digest, not these bytes, is what goes on the whitelist.
        launcher.signatures = new Signature[]{new Signature("0a0b0c0d")};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        shadowOf(app.getPackageManager()).setPackagesForUid(LAUNCHER_UID, LAUNCHER);
        shadowOf(app.getPackageManager()).setPackagesForUid(OTHER_UID, "com.example.other");

        // The digest is computed with the app's own utility, so the whitelist holds exactly the
        // value the app derives for this package.
        String sha1 = PackageInfoUtils.getSha1Signature(app, LAUNCHER);
        // The platform config is a JSON object with two arrays: the allowed package names and the
        // allowed signature digests.
        server.setPlatformConfig("{\"packageWhiteList\":[\"" + LAUNCHER + "\"],\"signatureWhiteList\":[\"" + sha1 + "\"]}");

        // The download server's stand-in on this machine; the setting points the downloaders at it.
        ShadowSystemProperties.override(TemplateDownloadServer.URL_SETTING, server.start(0));

        // The controller is rebuilt on every test, so no state from an earlier test, such as
        // subscriptions or entities, is carried over.
        startControllerAfresh(app);
    }

    /**
     * The controller is a process-wide singleton: start it afresh on this test's application,
     * with the cloud platform switch as AssistantApplication.onCreate left it.
     */
    public static void startControllerAfresh(Application app) throws Exception {
        // The switch is read before the reset clears it. If it was on, the new instance is
        // constructed while the switch is false, and the switch is turned back on afterwards.
        boolean open = TemplateController.isCloudPlatformSwitchActive();
        // Clearing sInstance makes instance(app) construct a new controller instead of returning
        // the one from the previous test.
        reset("sInstance", null);
        reset("sCloudPlatformSwitch", false);
        TemplateController.instance(app);
        TemplateController.setCloudPlatformSwitch(open);
    }

    /**
     * field.set with a null target writes a static field. The value is null for the instance and a
     * boxed Boolean for the switch.
     */
    private static void reset(String name, Object value) throws Exception {
        Field field = TemplateController.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port and request log before the next test starts its own
        // server.
        server.stop();
    }

    /** What the launcher does: asks the bridge for one of the template binders. */
    private IBinder launcherBinder(String function) throws Exception {
        // The bridge call below is made only after the controller accepts the launcher's name and
        // uid, so it is not refused too early.
        waitFor(() -> TemplateController.getInstance().checkPermission(LAUNCHER, LAUNCHER_UID));
        CardTemplateService service = Robolectric.buildService(CardTemplateService.class).create().get();
        // The calling uid must be set before the bridge call, because the permission check reads
        // it during that call.
        ShadowBinder.setCallingUid(LAUNCHER_UID);
        // getInterface returns a Bundle that holds the requested binder under the function's own
        // name as its key.
        return IKolunBridge.Stub.asInterface(service.onBind(new Intent())).getInterface(LAUNCHER, "key", function).getBinder(function);
    }

    /** The server's record of a card titled Weather, template 11000. */
    private static String weatherCard(long cardId, String priority) {
        // The priority text is pasted into the JSON unquoted. For example, "null" gives
        // cardPriority:null, while "{\"slot\":\"top\",…}" gives a nested object.
        return "[{\"cardId\":" + cardId + ",\"packId\":1000,\"contentId\":10000,\"cardPriority\":" + priority
                + ",\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Sunny\"}}}"
                + ",\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}}]";
    }

    /** Has the server hand out card 9300 and the user subscribe to it. */
    private void subscribeWeatherCard(String priority) throws Exception {
        server.setCards(weatherCard(9300L, priority));
        TemplateController controller = TemplateController.getInstance();
        controller.onSubscribeStatusChanged(9300L, true);
        // Returns only once the downloaded card entity is present, so callers can use it at once.
        waitFor(() -> controller.getCardTemplateEntity(9300L) != null);
    }

    /** What the system does when the default network comes up (Robolectric calls no network callback by itself). */
    public static void systemReportsTheNetwork(Application app) throws Exception {
        // The private NetworkStatus is reached by reflection, and its callback is invoked directly
        // with the currently active network.
        Field field = PhoneStatus.class.getDeclaredField("mNetworkStatus");
        field.setAccessible(true);
        ((NetworkStatus) field.get(PhoneStatus.getInstance())).networkCallback
                .onAvailable(app.getSystemService(ConnectivityManager.class).getActiveNetwork());
    }

    /** Events are tracked only while the user has the user-experience setting on. */
    private void userTurnsOnTheUserExperienceProgram() {
        // The main looper is idled after writing the setting so that whatever observes the setting
        // on the main thread has run before the test continues.
        android.provider.Settings.System.putInt(app.getContentResolver(), "user_experience", 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the tracking SDK was handed an event holding all these parts. */
    private static boolean tracked(String... parts) {
        // Matches if any single log line contains every part. For example, tracked("a","b") is
        // true for the line "x a y b", but false if "a" and "b" are on two different lines.
        return ShadowLog.getLogsForTag("TrackingSdk").stream()
                .anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    /**
     * Checks the condition before each round, so a condition that is already true costs nothing.
     * Each round idles the app's handler looper and the main looper and then sleeps 50 ms, for at
     * most 100 rounds, roughly five seconds plus the time spent idling. The final assert fails the
     * test if the condition is still false after that.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(HandlerProvider.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theBridgeHandsTemplateBindersOnlyToAWhitelistedCaller() throws Exception {
        TemplateController controller = TemplateController.getInstance();
        waitFor(() -> controller.checkPermission(LAUNCHER, LAUNCHER_UID));

        CardTemplateService service = Robolectric.buildService(CardTemplateService.class).create().get();
        IKolunBridge bridge = IKolunBridge.Stub.asInterface(service.onBind(new Intent()));

        ShadowBinder.setCallingUid(LAUNCHER_UID);
        Bundle cards = bridge.getInterface(LAUNCHER, "key", "template_card_interface");
        // The bridge is asked for two known binders; an unknown function name returns null instead
        // of throwing.
        assertNotNull(cards.getBinder("template_card_interface"));
        Bundle agreement = bridge.getInterface(LAUNCHER, "key", "template_agreement_interface");
        assertNotNull(agreement.getBinder("template_agreement_interface"));
        assertNull(bridge.getInterface(LAUNCHER, "key", "unknown_interface"));

        // Another package, and the whitelisted name claimed from another uid, are refused.
        ShadowBinder.setCallingUid(OTHER_UID);
        // The package is not on the whitelist, so the call is refused with a RemoteException.
        assertThrows(RemoteException.class, () -> bridge.getInterface("com.example.other", "key", "template_card_interface"));
        // The whitelisted name is claimed from a uid that does not own it, so this call is refused
        // as well.
        assertThrows(RemoteException.class, () -> bridge.getInterface(LAUNCHER, "key", "template_card_interface"));
    }

    @Test
    public void theSubscriptionBinderRefusesAnotherAppItWasPassedTo() throws Exception {
        ISubscriptionInterface subscription = ISubscriptionInterface.Stub.asInterface(launcherBinder("template_subscription_interface"));
        // Only getting here without an exception matters; the returned status is not checked.
        subscription.getSubscriptionMainSwitchStatus(LAUNCHER, "1", "all_service");   // the launcher itself is served

        // The launcher hands the binder on: another app's calls, under its own name or the launcher's, are refused.
        ShadowBinder.setCallingUid(OTHER_UID);
        assertThrows(RemoteException.class, () -> subscription.subscribeCard("com.example.other", "1", 9400L, true));
        assertThrows(RemoteException.class, () -> subscription.toggleSubscriptionMainSwitch(LAUNCHER, "1", "all_service", false, null));
    }

    @Test
    public void contentPushedThroughTheProviderReachesTheLocalCard() throws Exception {
        // The server's record of the subscribed card: its template, and that the notes app feeds its content.
        String layout = "{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}";
        // The card is marked local, with a dataSource naming the app and content URI that feed it
        // and an update interval of 0. Its main content starts out empty.
        server.setCards("[{\"cardId\":9100,\"packId\":1000,\"contentId\":10000,\"local\":true,\"dataSource\":"
                + "{\"package_name\":\"com.example.notes\",\"content_uri\":\"content://com.example.notes/card\",\"update_interval\":0},"
                + "\"data\":{\"cardTitle\":{\"titleText\":\"Notes\"},\"cardContent\":{\"mainInfo\":{\"content\":\"\"}}},\"layout\":" + layout + "}]");
        TemplateController controller = TemplateController.getInstance();
        controller.onSubscribeStatusChanged(9100L, true);
        waitFor(() -> controller.getCardTemplateEntity(9100L) != null);
        CardEntity card = controller.getCardTemplateEntity(9100L);

        String data = "{\"cardTitle\":{\"titleText\":\"Notes\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Buy milk\"}}}";
        ContentValues values = new ContentValues();
        values.put("card_id", 9100L);
        values.put("card_data", data);
        values.put("card_layout", layout);
        // The language tag is the default locale's language, so the provider accepts the update;
        // the "xx" case below shows that a different tag is rejected.
        values.put("language_tag", Locale.getDefault().getLanguage());
        // The last path segment, 9100, has to equal card_id; the 9101 case below shows that update
        // returns 0 when they differ.
        Uri uri = Uri.parse("content://com.transsion.kolun.assistant.localcard.provider/local_card/9100");
        // update returns the number of rows taken, so 1 means the content was accepted.
        assertEquals(1, app.getContentResolver().update(uri, values, null, null));

        // The app's content becomes the template card that the launcher is handed.
        waitFor(() -> data.equals(controller.getCardTemplateEntity(9100L).getCardData()));
        // card was captured before the update. The local template built from it still carries the
        // new data.
        assertEquals(data, controller.getLocalCardTemplateEntity(card).getCardData());

        // A card id that differs from the uri's, or content in another language, is not taken.
        values.put("card_id", 9101L);
        assertEquals(0, app.getContentResolver().update(uri, values, null, null));
        values.put("card_id", 9100L);
        values.put("language_tag", "xx");
        // Restores the matching id and changes only the language, so this case tests the language
        // check alone.
        assertEquals(0, app.getContentResolver().update(uri, values, null, null));
    }

    @Test
    public void aSubscribedCardIsDownloadedIntoTheTemplateCards() throws Exception {
        String layout = "{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}";
        String data = "{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Sunny\"}}}";
        server.setCards("[{\"cardId\":9200,\"packId\":1000,\"contentId\":10000,\"data\":" + data + ",\"layout\":" + layout + "}]");
        TemplateController controller = TemplateController.getInstance();

        // The user's subscription makes the card manager ask the server for the card's content.
        controller.onSubscribeStatusChanged(9200L, true);

        waitFor(() -> controller.getCardTemplateEntity(9200L) != null);
        // The server logs each request with a prefix naming the downloader that made it. This
        // finds the content download for card 9200.
        assertTrue(server.getRequests().stream().anyMatch(request -> request.startsWith("CardContentDownloader") && request.contains("9200")));
        CardEntity card = controller.getCardTemplateEntity(9200L);
        // The pack id 1000 comes from the server's record, showing the entity was built from the
        // downloaded JSON.
        assertEquals(1000, card.getPackId());
        assertTrue(card.getCardData().contains("Sunny"));
    }

    @Test
    public void localCardsAreScheduledInTheOrderTheyFallDue() {
        // cardMap, scheduleNotify and notifyList are used directly, without going through the
        // timer, so only the ordering is tested.
        LocalCardManager manager = new LocalCardManager(app);
        for (long id = 1; id <= 2; id++) {
            CardUpdateEvent card = new CardUpdateEvent();
            card.setCardId(id);
            // Card 1 falls due at 60000 ms and card 2 at 120000 ms, so the expected order is 1
            // then 2.
            card.setNextUpdateTime(id * 60000);
            manager.cardMap.put(id, card);
            manager.scheduleNotify(id, id * 60000);
        }
        // The card due first is checked first; the scan stops at the first card not yet due.
        assertEquals(Arrays.asList(1L, 2L), manager.notifyList);
    }

    @Test
    public void thePrivacyGrantReachesTheTemplateAgreementOnlyWhileTheCloudPlatformIsOpen() throws Exception {
        // The privacy screen looks the template protocol up this way.
        TemplateCardProtocol protocol = ConfigRegistry.getInstance().get(TemplateCardProtocol.class);
        // The protocol controller is wrapped as IAgreement, as the launcher would use it;
        // isAcceptAll is read from the JSON it returns.
        IAgreement agreement = IAgreement.Stub.asInterface(TemplateController.getInstance().getCardProtocolController());

        TemplateController.setCloudPlatformSwitch(false);
        protocol.toggleProtocol(true);
        // With the switch closed, the privacy grant just made is not reflected in the agreement.
        assertFalse(JsonUtils.parseObject(agreement.getAgreement(LAUNCHER, "key"), Agreement.class).isAcceptAll());

        TemplateController.setCloudPlatformSwitch(true);
        protocol.toggleProtocol(true);
        // The same grant, made again with the switch open, now shows in the agreement as
        // accept-all.
        assertTrue(JsonUtils.parseObject(agreement.getAgreement(LAUNCHER, "key"), Agreement.class).isAcceptAll());
    }

    @Test
    public void aTrackingEventFromTheLauncherReachesTheTrackerWithTheCardsPlace() throws Exception {
        // Tracking is turned on first, because no events are logged while the setting is off.
        userTurnsOnTheUserExperienceProgram();
        subscribeWeatherCard("null");
        ICardTrackingInterface tracking = ICardTrackingInterface.Stub.asInterface(launcherBinder("template_card_tracking_interface"));

        Bundle sorted = new Bundle();
        // 9300 is the second entry in this list. The expected card_position_no=2 therefore counts
        // positions from 1.
        sorted.putLongArray("sorted_card_list", new long[]{9301L, 9300L});
        // The card order is reported ahead of the click, so the click event can be tied to a
        // position.
        tracking.reportTrackingDelay(LAUNCHER, null, "sorted_card_list", sorted);
        tracking.reportCardTracking(LAUNCHER, "content_area_hot_area_cl", 9300L, "template_card_tracking");

        // The event goes out with the card's name and template, and counts as a click on the card at place 2.
        waitFor(() -> tracked("event=card_cl", "cardid=9300", "card_position_no=2"));
        // The card name Weather comes from the title text in the server's record, showing that the
        // event is enriched from the downloaded card.
        assertTrue(tracked("event=content_area_hot_area_cl", "cardid=9300", "card_name=Weather", "template_type=11000"));
    }

    @Test
    public void aCloudCardActionOpensItsWebPageAndCountsTheClick() throws Exception {
        userTurnsOnTheUserExperienceProgram();
        ICardActionInterface actions = ICardActionInterface.Stub.asInterface(launcherBinder("template_action_interface"));
        // Action type 0 with an address that has no scheme, plus tracking info for card 9300 and
        // the hot-area click event.
        CardAction action = new CardAction(0, "weather.example/today", null, null,
                new CardTrackingInfo("9300", "content_area_hot_area_cl"));

        actions.startActionActivity(JsonUtils.toJSONString(action));

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://weather.example/today", page.getDataString());
        waitFor(() -> tracked("event=content_area_hot_area_cl", "cardid=9300"));
    }

    @Test
    public void theImageBinderAnswersWithTheCardsPictures() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Builds a 3×2 PNG in memory with the JVM's ImageIO, so the fetched bitmap's size can be
        // checked.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The web host of the pictures.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to /weather.png is answered with status 200 and the PNG bytes. The
        // declared length is the PNG's size.
        pictures.createContext("/weather.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        pictures.start();
        // Port 0 was requested, so the actual port is read back from the started server.
        String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/weather.png";
        IImageInterface images = IImageInterface.Stub.asInterface(launcherBinder("template_image_interface"));

        // A card's web picture and a subscription's icon are fetched from their address.
        Bitmap picture = images.getBitmap(JsonUtils.toJSONString(new CardBitmap(CardTemplateId.RES_TYPE_WEB, url)), LAUNCHER);
        // A width of 3 matches the PNG that was served, so the bitmap was decoded from the
        // downloaded bytes.
        assertEquals(3, picture.getWidth());
        // The height 2 matches the PNG, showing the subscription icon was fetched from the same
        // address. The last argument, 3, is passed as it stands.
        assertEquals(2, images.getSubscriptionBitmap(9300L, url, 3).getHeight());
        // A built-in card's icon comes from the app's own drawables.
        assertNotNull(images.getSubscriptionBitmap(16L, null, 1));
        // The picture server is stopped explicitly here, because tearDown stops only the template
        // server.
        pictures.stop(0);
    }

    @Test
    public void thePriorityBinderAnswersWithTheCardsPriorityAndPushesItsChange() throws Exception {
        // The priority object is placed inside the card's server record, so the values read back
        // below were parsed from the download.
        subscribeWeatherCard("{\"slot\":\"top\",\"defaultPriority\":5,\"majorPriority\":7}");
        ICardPriority priority = ICardPriority.Stub.asInterface(launcherBinder("template_card_priority_interface"));

        // The answer has one slot for each id asked for. 9399 was never downloaded, so its slot is
        // null.
        String[] answer = priority.getPriority(new long[]{9300L, 9399L});
        KolunCardLauncherConfig config = JsonUtils.parseObject(answer[0], KolunCardLauncherConfig.class);
        assertEquals(9300L, config.getCardId());
        assertEquals("top", config.getSlot());
        assertEquals(5, config.getDefaultPriority());
        assertEquals(7, config.getMajorPriority());
        assertNull(answer[1]);

        // A new priority from the server is pushed to the launcher's listener.
        List<String> pushed = new CopyOnWriteArrayList<>();
        priority.setPriorityListener(new ICardPriorityListener.Stub() {
            @Override
            public void onPriorityChange(String[] configs) {
                pushed.addAll(Arrays.asList(configs));
            }
        });
        // Only the default priority changes, from 5 to 9, so the pushed value shows the new record
        // was used.
        server.setCards(weatherCard(9300L, "{\"slot\":\"top\",\"defaultPriority\":9,\"majorPriority\":7}"));
        // Fetching the card's content again is what makes the changed priority reach the listener.
        TemplateController.getInstance().requestCardContent(9300L);
        waitFor(() -> !pushed.isEmpty());
        assertEquals(9, JsonUtils.parseObject(pushed.get(0), KolunCardLauncherConfig.class).getDefaultPriority());
    }

    @Test
    public void theMinuteTickAsksTheServerForTheDailySubscriptions() throws Exception {
        // The network is reported before the tick. The assert that follows shows that reporting
        // the network alone sent no subscription request.
        systemReportsTheNetwork(app);
        assertFalse(server.getRequests().stream().anyMatch(request -> request.startsWith("SubscriptionDownloader")));

        // No subscription list was received today: the system's minute tick asks the server for one.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The main looper is idled so the tick broadcast is delivered to its receiver before
        // waitFor starts polling.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> server.getRequests().stream().anyMatch(request -> request.startsWith("SubscriptionDownloader")));
    }

    @Test
    public void theLauncherGetsTheOfferedSubscriptionsAndSubscribesOne() throws Exception {
        // The offered subscription's language is the default locale's language, presumably so it
        // is not filtered out.
        server.setSubscriptions("[{\"cardId\":9400,\"serviceTitle\":\"Weather\",\"type\":0,\"language\":\"" + Locale.getDefault().getLanguage() + "\"}]");
        server.setCards(weatherCard(9400L, "null"));
        TemplateController controller = TemplateController.getInstance();
        systemReportsTheNetwork(app);
        List<String> received = new CopyOnWriteArrayList<>();
        // The listener collects the infos from both callbacks, so the check below passes whichever
        // of the two delivers card 9400.
        ISubscriptionListener listener = new ISubscriptionListener.Stub() {
            @Override
            public void onRegistered(boolean mainSwitchOn, List<String> infos) {
                received.addAll(infos);
            }

            @Override
            public void onSubscriptionUpdate(boolean mainSwitchOn, List<String> infos, int what, String reason) {
                received.addAll(infos);
            }
        };
        ISubscriptionInterface subscription = ISubscriptionInterface.Stub.asInterface(launcherBinder("template_subscription_interface"));

        // Connecting, the launcher registers and the app fetches the offered subscriptions; on resume it is handed them.
        subscription.registerSubscriptionListener(LAUNCHER, "1", listener, true);
        // A name-and-type pair exists for 9400 only after the offered list has been fetched and
        // stored.
        waitFor(() -> controller.getSubscriptionNameTypePair(9400L) != null);
        // The list received is remembered: the minute tick asks the server again only after an hour.
        Field manager = TemplateController.class.getDeclaredField("mSubscriptionManager");
        manager.setAccessible(true);
        // The manager is private, so it is reached by reflection. shouldForceUpdate(false, "time
        // tick") being false shows the list just received counts as fresh.
        assertFalse(((SubscriptionManager) manager.get(controller)).shouldForceUpdate(false, "time tick"));
        subscription.requestAllSubscriptionInfo(LAUNCHER, "1");
        // Passes once either callback has delivered an info mentioning 9400.
        waitFor(() -> received.stream().anyMatch(info -> info.contains("9400")));

        // Subscribing stores the user's choice and fetches the card into the template cards.
        assertTrue(subscription.subscribeCard(LAUNCHER, "1", 9400L, true));
        waitFor(() -> controller.getCardTemplateEntity(9400L) != null);
        // The user's subscribed ids hold exactly the card just subscribed.
        assertEquals(Collections.singletonList(9400L), controller.getUserSubscribedCardIds());

        // The offered subscriptions are kept: a launcher registering after a restart is handed them at once.
        server.setSubscriptions("[]");
        // The server now offers nothing and the earlier deliveries are cleared, so 9400 can reach
        // the new listener only from what the app kept.
        received.clear();
        // The controller singleton is rebuilt, which is the restart of this scenario.
        startControllerAfresh(app);
        ISubscriptionInterface.Stub.asInterface(launcherBinder("template_subscription_interface"))
                .registerSubscriptionListener(LAUNCHER, "1", listener, true);
        waitFor(() -> received.stream().anyMatch(info -> info.contains("9400")));
    }
}
