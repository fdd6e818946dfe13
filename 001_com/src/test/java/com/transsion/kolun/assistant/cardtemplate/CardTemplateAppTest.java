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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.sun.net.httpserver.HttpServer;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.cardtemplate.service.CardTemplateService;
import com.transsion.kolun.cardtemplate.IAgreement;
import com.transsion.kolun.cardtemplate.IKolunBridge;
import com.transsion.kolun.cardtemplate.privacy.Agreement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.CardEntity;
import unnamed.ConfigRegistry;
import unnamed.DownloadManager;
import unnamed.HandlerProvider;
import unnamed.JsonUtils;
import unnamed.PackageInfoUtils;
import unnamed.TemplateCardProtocol;

@RunWith(RobolectricTestRunner.class)
public class CardTemplateAppTest {
    private static final String LAUNCHER = "com.example.launcher";
    private static final int LAUNCHER_UID = 10123;
    private static final int OTHER_UID = 10124;

    private Application app;
    private HttpServer server;
    private volatile String platformConfig;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        launcher.signatures = new Signature[]{new Signature("0a0b0c0d")};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        shadowOf(app.getPackageManager()).setPackagesForUid(LAUNCHER_UID, LAUNCHER);
        shadowOf(app.getPackageManager()).setPackagesForUid(OTHER_UID, "com.example.other");

        String sha1 = PackageInfoUtils.getSha1Signature(app, LAUNCHER);
        platformConfig = "{\"packageWhiteList\":[\"" + LAUNCHER + "\"],\"signatureWhiteList\":[\"" + sha1 + "\"]}";

        // Stand-in download server on this machine; the setting points the downloaders at it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/PlatformConfigDownloader", exchange -> {
            byte[] body = ("{\"code\":0,\"data\":" + com.alibaba.fastjson.JSON.toJSONString(platformConfig) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DownloadManager.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();

        startControllerAfresh(app);
    }

    /**
     * The controller is a process-wide singleton: start it afresh on this test's application,
     * with the cloud platform switch as AssistantApplication.onCreate left it.
     */
    public static void startControllerAfresh(Application app) throws Exception {
        boolean open = TemplateController.isCloudPlatformSwitchActive();
        reset("sInstance", null);
        reset("sCloudPlatformSwitch", false);
        TemplateController.instance(app);
        TemplateController.setCloudPlatformSwitch(open);
    }

    private static void reset(String name, Object value) throws Exception {
        Field field = TemplateController.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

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
        assertNotNull(cards.getBinder("template_card_interface"));
        Bundle agreement = bridge.getInterface(LAUNCHER, "key", "template_agreement_interface");
        assertNotNull(agreement.getBinder("template_agreement_interface"));
        assertNull(bridge.getInterface(LAUNCHER, "key", "unknown_interface"));

        // Another package, and the whitelisted name claimed from another uid, are refused.
        ShadowBinder.setCallingUid(OTHER_UID);
        assertThrows(RemoteException.class, () -> bridge.getInterface("com.example.other", "key", "template_card_interface"));
        assertThrows(RemoteException.class, () -> bridge.getInterface(LAUNCHER, "key", "template_card_interface"));
    }

    @Test
    public void contentPushedThroughTheProviderReachesTheLocalCard() throws Exception {
        TemplateController controller = TemplateController.getInstance();
        shadowOf(HandlerProvider.getHandler().getLooper()).idle();
        CardEntity card = new CardEntity();
        card.setCardId(9100L);
        card.setPackId(1000);
        card.setContentId(10000);
        card.setLocal(true);
        card.setDataSource("{\"package_name\":\"com.example.notes\",\"content_uri\":\"content://com.example.notes/card\",\"update_interval\":0}");
        controller.notifyLocalCardInfoUpdate(Collections.singletonList(card));

        String data = "{\"cardTitle\":{\"titleText\":\"Notes\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Buy milk\"}}}";
        String layout = "{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}";
        ContentValues values = new ContentValues();
        values.put("card_id", 9100L);
        values.put("card_data", data);
        values.put("card_layout", layout);
        values.put("language_tag", Locale.getDefault().getLanguage());
        Uri uri = Uri.parse("content://com.transsion.kolun.assistant.localcard.provider/local_card/9100");
        assertEquals(1, app.getContentResolver().update(uri, values, null, null));

        waitFor(() -> controller.getLocalCardTemplateEntity(card) != null);
        assertEquals(data, controller.getLocalCardTemplateEntity(card).getCardData());

        // A card id that differs from the uri's, or content in another language, is not taken.
        values.put("card_id", 9101L);
        assertEquals(0, app.getContentResolver().update(uri, values, null, null));
        values.put("card_id", 9100L);
        values.put("language_tag", "xx");
        assertEquals(0, app.getContentResolver().update(uri, values, null, null));
    }

    @Test
    public void aSubscribedCardIsDownloadedIntoTheTemplateCards() throws Exception {
        String layout = "{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}";
        String data = "{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Sunny\"}}}";
        String cards = "[{\"cardId\":9200,\"packId\":1000,\"contentId\":10000,\"data\":" + data + ",\"layout\":" + layout + "}]";
        List<String> requests = new CopyOnWriteArrayList<>();
        server.createContext("/CardContentDownloader", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"code\":0,\"data\":" + com.alibaba.fastjson.JSON.toJSONString(cards) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        TemplateController controller = TemplateController.getInstance();

        // The user's subscription makes the card manager ask the server for the card's content.
        controller.onSubscribeStatusChanged(9200L, true);

        waitFor(() -> controller.getCardTemplateEntity(9200L) != null);
        assertTrue(requests.get(0).contains("9200"));
        CardEntity card = controller.getCardTemplateEntity(9200L);
        assertEquals(1000, card.getPackId());
        assertTrue(card.getCardData().contains("Sunny"));
    }

    @Test
    public void thePrivacyGrantReachesTheTemplateAgreementOnlyWhileTheCloudPlatformIsOpen() throws Exception {
        // The privacy screen looks the template protocol up this way.
        TemplateCardProtocol protocol = ConfigRegistry.getInstance().get(TemplateCardProtocol.class);
        IAgreement agreement = IAgreement.Stub.asInterface(TemplateController.getInstance().getCardProtocolController());

        TemplateController.setCloudPlatformSwitch(false);
        protocol.toggleProtocol(true);
        assertFalse(JsonUtils.parseObject(agreement.getAgreement(LAUNCHER, "key"), Agreement.class).isAcceptAll());

        TemplateController.setCloudPlatformSwitch(true);
        protocol.toggleProtocol(true);
        assertTrue(JsonUtils.parseObject(agreement.getAgreement(LAUNCHER, "key"), Agreement.class).isAcceptAll());
    }
}
