package com.transsion.kolun.assistant.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * Test set-up for the card tests: the device the cards need (card feature on, a network country,
 * the partner apps installed), a fresh CardController started the way the app starts it, the
 * privacy protocol accepted, and a way to let the card threads finish their work.
 */
public final class CardsTestSupport {
    private CardsTestSupport() {
    }

    public static Application device(String countryIso) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the databases are per process: this test's application gets its own
        if (com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase.INSTANCE != null) {
            com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase.INSTANCE.close();
            com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase.INSTANCE = null;
        }
        reset(unnamed.DatabaseOpenHelper.class, "sInstance");
        if (Boolean.getBoolean("cards.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        ShadowSystemProperties.override("ro.os_kolun_support", "1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(countryIso);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(countryIso);
        // the device's own service platform answers the card requests (not this app's stand-in)
        com.transsion.kolun.assistant.requirement.RequirementConfig.setPermitLoadFromKolun(true);
        return app;
    }

    public static void installApp(Application app, String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The wallet app installed, its account logged in, and its service (stand-in) answering the wallet card's bind. */
    public static void installWallet(Application app) {
        String wallet = com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection.getWalletPackageName();
        installApp(app, wallet, 1);
        com.transsion.kolun.stub.wallet.WalletServiceStandIn.reset();
        com.transsion.kolun.stub.wallet.WalletServiceStandIn.setAccount(true, false);
        android.content.Intent bind = new android.content.Intent(wallet + ".service.BIND")
                .setComponent(new android.content.ComponentName(wallet, "com.transsion.wallet.service.WalletService"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), org.robolectric.Robolectric
                .setupService(com.transsion.kolun.stub.wallet.WalletServiceStandIn.class).onBind(bind));
    }

    /** A new controller on the current application, started, with the protocol accepted. */
    public static CardController startController(Application app) throws Exception {
        CardController controller = startControllerWithoutProtocol(app);
        controller.getCardProtocol().toggleProtocol(true);
        idle();
        return controller;
    }

    /** A new controller on the current application, started; the privacy protocol not answered. */
    public static CardController startControllerWithoutProtocol(Application app) throws Exception {
        reset(CardController.class, "sInstance");
        reset(CardThreadHelper.class, "sInstance");
        // the protocol state is per process: a new controller gets a new one
        synchronized (unnamed.ConfigRegistry.getInstance().map) {
            unnamed.ConfigRegistry.getInstance().map.remove(unnamed.CardProtocolManager.class);
        }
        CardController.instance(app);
        CardController controller = CardController.getInstance();
        controller.start();
        idle();
        return controller;
    }

    /** Runs the main, controller, background and event loopers until they are quiet. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Handler handler : new Handler[]{CardThreadHelper.getCardControllerMainHandler(),
                    CardThreadHelper.getBgHandler(), CardThreadHelper.getCardEventWorkHandler()}) {
                if (handler.getLooper().getThread().isAlive()) {
                    shadowOf(handler.getLooper()).idle();
                }
            }
            Thread.sleep(150);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        for (Handler handler : new Handler[]{CardThreadHelper.getCardControllerMainHandler(),
                CardThreadHelper.getBgHandler(), CardThreadHelper.getCardEventWorkHandler()}) {
            if (handler.getLooper().getThread().isAlive()) {
                shadowOf(handler.getLooper()).idleFor(java.time.Duration.ofSeconds(2));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a card's view shows, nested views included. */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> result = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            result.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    private static void reset(Class<?> clazz, String field) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
