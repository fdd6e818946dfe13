/*
 * Tests the launcher half of card templates, run in the same process as the app side. Two static
 * helpers whitelist this package and its signature in the server's platform config and make
 * CardTemplateService answer a bind by component name; the tests then drive
 * TemplateKolunCardManager and KolunCardStub. The order matters: whitelist and server content come
 * first, then the server starts and its address goes into the system property, then the app side
 * starts, and only then does the manager connect. tearDown stops each test's server.
 */
package com.transsion.kolun.cardtemplate;

import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.startControllerAfresh;
import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.systemReportsTheNetwork;
import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.cardtemplate.service.CardTemplateService;
import com.transsion.kolun.stub.cardtemplate.TemplateDownloadServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.PackageInfoUtils;

/**
 * The launcher's part of the template contract: it binds CardTemplateService through
 * TemplateKolunCardManager, receives a card subscribed from the server's offer and renders it with KolunCardStub.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateHostTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    private final TemplateDownloadServer server = new TemplateDownloadServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** In these tests the launcher runs in the app's own package, installed signed; the platform config whitelists it. */
    public static void theLauncherIsWhitelisted(Application app, TemplateDownloadServer server) throws Exception {
        // The shadow hands back the package info it serves, so setting signingInfo here changes
        // what later signature lookups of this package see.
        PackageInfo host = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        host.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(host.signingInfo)).setSignatures(new Signature[]{new Signature("0a0b0c0d")});
        // The whitelisted signature is computed from the signature just set, so it matches
        // whatever getSha1Signature reads back during the permission check.
        server.setPlatformConfig("{\"packageWhiteList\":[\"" + app.getPackageName() + "\"],\"signatureWhiteList\":[\""
                + PackageInfoUtils.getSha1Signature(app, app.getPackageName()) + "\"]}");
    }

    /**
     * The app side starts afresh on the stand-in server, as AssistantApplication starts it, and its CardTemplateService
     * answers the launcher's bind by component name; the launcher's SDK starts unbound.
     */
    public static void theServiceAnswersTheLauncher(Application app) throws Exception {
        startControllerAfresh(app);
        systemReportsTheNetwork(app);
        // The wait ends only once the controller grants this package and uid, which relies on the
        // whitelist set beforehand.
        waitFor(() -> TemplateController.getInstance().checkPermission(app.getPackageName(), Process.myUid()));
        CardTemplateService service = Robolectric.buildService(CardTemplateService.class).create().get();
        ComponentName component = new ComponentName(app, CardTemplateService.class);
        // An intent that names only this component is bound straight to the service's binder, so
        // the launcher SDK's bind reaches the service in this process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, service.onBind(new Intent()));
        // Clearing both singletons makes the launcher side build new instances bound to this
        // test's service, not ones left by an earlier test.
        TemplateKolunCardManager.sInstance = null;
        KolunBridge.sInstance = null;
    }

    @Test
    public void theLauncherBindsTheServiceReceivesASubscribedCardAndRendersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        theLauncherIsWhitelisted(app, server);

        // The card's content JSON; its title and main info are read back from the rendered card at
        // the end.
        String data = "{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{\"mainInfo\":{\"content\":\"Sunny\"}}}";
        String layout = "{\"cardTitleLyt\":{},\"cardReminderLyt\":{},\"cardBrandLyt\":{},\"cardOperationLyt\":{},"
                + "\"cardPopMenuLyts\":[],\"cardContentLyt\":{\"mainInfoLyt\":{}}}";
        // It offers card 9200 for automatic subscription, and holds its record.
        server.setSubscriptions("[{\"cardId\":9200,\"serviceTitle\":\"Weather\",\"type\":0,\"autoSub\":1}]");
        server.setCards("[{\"cardId\":9200,\"packId\":1000,\"contentId\":10000,\"templateSourceInApk\":{},\"data\":"
                + data + ",\"layout\":" + layout + "}]");
        // start returns the address the server serves on, and the override points the app's
        // download URL setting at it.
        ShadowSystemProperties.override(TemplateDownloadServer.URL_SETTING, server.start(0));

        theServiceAnswersTheLauncher(app);

        // The launcher's part: it renders each card the service adds.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout cards = new FrameLayout(activity);
        activity.setContentView(cards);
        TemplateKolunCardManager manager = TemplateKolunCardManager.getInstance(activity);
        KolunCardStub stub = new KolunCardStub(activity, activity, activity);
        // Only add states create a view; the card is looked up by the id the state carries and
        // inflated into the container at index 0.
        stub.getStateVM().getCardStateLD().observe(activity, state -> {
            if (state.isAdd()) {
                cards.addView(stub.addView(manager.getCard(state.getKolunCardId()), cards, 0));
            }
        });
        // The stub is registered before the connection, so cards the service reports on connecting
        // already have somewhere to go.
        manager.addStub(stub);
        manager.connectService();
        waitFor(() -> KolunBridge.getInstance().isServiceConnect());

        // Connecting, the launcher has the app fetch the offered subscriptions: the card offered for automatic
        // subscription is subscribed, and its content comes from the server.
        waitFor(() -> cards.getChildCount() == 1);
        // The single available card is the one offered with autoSub 1.
        assertEquals(9200L, manager.getAvailableCardList().get(0).getCardId());

        // Robolectric leaves the activity window GONE; the launcher window turning visible binds the card.
        cards.dispatchWindowVisibilityChanged(View.VISIBLE);
        View card = cards.getChildAt(0);
        // Binding posted by the visibility change runs here, before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Weather", ((TextView) card.findViewById(R.id.sdk_koluncard_title_text)).getText().toString());
        assertEquals("Sunny", ((TextView) card.findViewById(R.id.sdk_koluncard_text_main_info_view)).getText().toString());
    }

    @Test
    public void theUserTurningAllSubscriptionsOffTakesTheSubscribedCardAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        theLauncherIsWhitelisted(app, server);
        server.setSubscriptions("[{\"cardId\":9200,\"serviceTitle\":\"Weather\",\"type\":0,\"autoSub\":1}]");
        server.setCards("[{\"cardId\":9200,\"packId\":1000,\"contentId\":10000,\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"}},"
                + "\"layout\":{\"cardTitleLyt\":{}}}]");
        ShadowSystemProperties.override(TemplateDownloadServer.URL_SETTING, server.start(0));
        theServiceAnswersTheLauncher(app);
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        TemplateKolunCardManager manager = TemplateKolunCardManager.getInstance(activity);
        manager.addStub(new KolunCardStub(activity, activity, activity));
        manager.connectService();
        // The wait lasts until the auto-subscribed card is listed, so the switch below has a
        // subscription to remove.
        waitFor(() -> manager.getAvailableCardList().size() == 1);

        // Turning the main switch off with TYPE_ALL_SUBSCRIPTION unsubscribes every card, and the
        // wait ends once the list is empty.
        manager.toggleSubscriptionMainSwitch(false, TemplateKolunCardManager.TYPE_ALL_SUBSCRIPTION);
        waitFor(() -> manager.getAvailableCardList().isEmpty());
    }
}
