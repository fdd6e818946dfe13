package com.transsion.kolun.assistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.cardtemplate.KolunBridge;
import com.transsion.kolun.cardtemplate.KolunCardStub;
import com.transsion.kolun.cardtemplate.TemplateKolunCardManager;
import com.transsion.kolun.cardtemplate.card.TemplateKolunCard;
import com.transsion.kolun.stub.logistics.CourierGatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import unnamed.PackageInfoUtils;

/**
 * The host of the app in Robolectric: it does what the launcher or the system would do, and nothing of the app's own.
 * It sets the device's system properties given as -Dprop.<key>=<value>, then has Robolectric create the Application
 * from the manifest; this then starts the launcher activity, or the component named by -Dstart (activity, service
 * start, bind:service, receiver with -Daction, provider with -Duri, app widget provider), with extras from
 * -Dextras="key=value;key:i=1;key:l=2;key:b=true" and data from -Ddata=<uri>; on a screen it taps, as a user would,
 * the views (of a shown dialog first) whose texts -Dtap="text;text" names, and with -Dreopen=true opens it again.
 * The app's own services answer its
 * bindService calls, and the system reports the device's network to the app's network callbacks. With
 * -Dlauncher=true a launcher then binds the card-template service as the README shows and prints the cards it gets. It runs the main looper, prints the screen's views (class, id, text, visibility) or the
 * component's result, and writes a PNG of the screen to the build folder (start.png).
 * Before the component starts, -Dpush="type=<json>|type=<json>" plays the vendor data center's pushes (-Dpushlater
 * the same once the launcher shows its cards), and
 * -Dcourier="<waybill>=<action>,<time>,<text>|…" runs the courier gateway's stand-in for the logistics card;
 * -Dcountry=<iso> is the country of the device's network and SIM. Before the app starts, -Dconfig.<name>=<json> installs
 * the vendor's cloud-control app holding that config for the app, and -Dapps="package=label;…" installs other apps; for
 * an app widget, -Dpushlater="type=<json>|…" plays pushes once a launcher shows the placed widget.
 * Run: bash start.sh [component] [extras]   (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(shadows = {AppHost.Telephony.class, AppHost.Widgets.class})
public class AppHost {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final List<String> log = new ArrayList<>();

    @Test
    public void start() throws Exception {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("prop.")) ShadowSystemProperties.override(key.substring(5), System.getProperty(key));
        }
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        courierGateway();
        installOtherApps();
        cloudControlAndApps();
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created (package " + app.getPackageName() + ")");
        // Frames come as the device's clock runs, not at once: an endless animation would never let a screen settle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element manifest = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        answerBinds(app, manifest);
        // What the system does when a default network is up (Robolectric calls no network callback by itself).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        push();
        granted(app);
        gallery(app);
        String start = System.getProperty("start", "").trim();
        if (start.isEmpty()) {
            start = launcherActivity(manifest);
            if (start == null) {
                say("no launcher activity in the manifest");
                return;
            }
        }
        boolean bind = start.startsWith("bind:");
        String name = full(app, bind ? start.substring(5) : start);
        Class<?> type = Class.forName(name);
        Intent intent = new Intent().setComponent(new ComponentName(app, name));
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        extras(intent, System.getProperty("extras", ""));
        if (Activity.class.isAssignableFrom(type)) {
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            idle();
            say("activity " + name + " resumed, finishing=" + activity.isFinishing());
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) say("it started " + started.toUri(0));
            View root = activity.getWindow().getDecorView();
            for (String text : System.getProperty("tap", "").split(";")) {
                if (text.isEmpty()) continue;
                Dialog dialog = ShadowDialog.getLatestDialog();
                View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
                target = target != null ? target : find(root, text);
                // a user's tap lands on the row or button that holds the text
                while (target != null && !target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                say(target == null ? "nothing shows \"" + text + "\" to tap" : "tapped \"" + text + "\"");
                if (target != null && target.performClick()) idle();
            }
            if (Boolean.getBoolean("reopen")) {
                // the user leaves the screen and opens it again: it shows what the app stored
                activity.finish();
                activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
                idle();
                root = activity.getWindow().getDecorView();
                say("activity " + name + " reopened");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                say("dialog " + dialog.getClass().getSimpleName() + " shows:");
                dump(dialog.getWindow().getDecorView(), "  ");
            }
            dump(root, "");
            shot(root, 1440);
        } else if (Service.class.isAssignableFrom(type)) {
            ServiceController<? extends Service> service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
            if (bind) {
                IBinder binder = service.get().onBind(intent);
                idle();
                say("bound " + name + ": " + (binder == null ? "null binder" : binder.getInterfaceDescriptor()));
            } else {
                service.startCommand(0, 1);
                idle();
                say("started " + name);
            }
        } else if (AppWidgetProvider.class.isAssignableFrom(type)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            ShadowAppWidgetManager shadow = shadowOf(manager);
            shadow.setAlwaysRecreateViewsDuringUpdate(true);
            int layout = System.getProperty("layout") != null
                    ? app.getResources().getIdentifier(System.getProperty("layout"), "layout", app.getPackageName())
                    : initialLayout(app, manifest, name);
            int id = shadow.createWidget(type.asSubclass(AppWidgetProvider.class), layout);
            idle();
            View view = shadow.getViewFor(id);
            say("app widget " + id + " of " + name + " updated");
            if (view != null) {
                dump(view, "");
                shot(view, 720);
            }
            // -Dpushlater: the launcher shows the placed widget, then the data center pushes
            if (view != null && !System.getProperty("pushlater", "").isEmpty()) launcherWidget(app, name, id, view);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            BroadcastReceiver receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
            idle();
            say("receiver " + name + " got " + intent);
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            ContentProvider provider = Robolectric.setupContentProvider(type.asSubclass(ContentProvider.class));
            Cursor cursor = provider.query(Uri.parse(System.getProperty("uri", "content://" + app.getPackageName())), null, null, null, null);
            say("provider " + name + " answered " + (cursor == null ? "null" : cursor.getCount() + " rows"));
            while (cursor != null && cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                say("  " + row.toString().trim());
            }
        } else {
            say(name + " is no component");
        }
        if (Boolean.getBoolean("launcher")) launcher(app);
    }

    /**
     * The launcher's part of the card templates, as the README has it: a ComponentActivity of the host binds the app's
     * CardTemplateService through the SDK and renders each card it is given; prints the cards and their views.
     */
    private void launcher(Application app) throws Exception {
        // The launcher runs in the app's package, installed signed (certificate 0a0b0c0d) as the system installs apps.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(installed.signingInfo)).setSignatures(new Signature[]{new Signature("0a0b0c0d")});
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout cards = new FrameLayout(activity);
        activity.setContentView(cards);
        TemplateKolunCardManager manager = TemplateKolunCardManager.getInstance(activity);
        KolunCardStub stub = new KolunCardStub(activity, activity, activity);
        stub.getStateVM().getCardStateLD().observe(activity, state -> {
            if (state.isAdd()) {
                cards.addView(stub.addView(manager.getCard(state.getKolunCardId()), cards, 0));
            }
        });
        manager.addStub(stub);
        manager.connectService();
        for (int i = 0; i < 5 && cards.getChildCount() == 0; i++) idle();
        say("launcher " + app.getPackageName() + " (signature SHA-1 \"" + PackageInfoUtils.getSha1Signature(app, app.getPackageName())
                + "\") " + (KolunBridge.getInstance().isServiceConnect() ? "bound" : "could not bind") + " CardTemplateService");
        // Robolectric leaves the activity window GONE; the launcher window turning visible binds the cards.
        cards.dispatchWindowVisibilityChanged(View.VISIBLE);
        idle();
        for (TemplateKolunCard card : manager.getAvailableCardList()) say("the launcher got card " + card.getCardId());
        dump(cards, "");
        shot(cards, 720);
        // -Dpushlater: the data center's pushes while the launcher shows its cards.
        for (String push : System.getProperty("pushlater", "").split("\\|")) {
            if (!push(push)) continue;
            List<Long> ids = new ArrayList<>();
            for (TemplateKolunCard card : manager.getAvailableCardList()) ids.add(card.getCardId());
            say("the launcher has cards " + ids);
        }
    }

    /**
     * Registers each service of the manifest so that the app's bindService calls reach the service itself, and each
     * other app's service named by -Dservices="package/class[=service][@action];…" (class: a stand-in in stubs/;
     * service: the other app's service class the app binds, with that action) for binds to that component (the other
     * app's package is installed before the app starts: installOtherApps).
     */
    private void answerBinds(Application app, Element manifest) {
        for (String other : System.getProperty("services", "").split(";")) {
            int slash = other.indexOf('/');
            if (slash < 0) continue;
            String packageName = other.substring(0, slash).trim();
            String[] classAndAction = other.substring(slash + 1).trim().split("@", 2);
            String[] standInAndService = classAndAction[0].split("=", 2);
            ComponentName component = new ComponentName(packageName, standInAndService[standInAndService.length - 1]);
            try {
                Intent intent = new Intent(classAndAction.length > 1 ? classAndAction[1] : null).setComponent(component);
                IBinder binder = Robolectric.buildService(Class.forName(standInAndService[0]).asSubclass(Service.class), intent).create().get().onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
                say("service " + component.flattenToShortString() + " of another app answers binds" + (intent.getAction() == null ? "" : " to " + intent.getAction()));
            } catch (Throwable e) {
                say("service " + component.flattenToShortString() + " can't answer binds: " + e);
            }
        }
        NodeList services = manifest.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String name = full(app, service.getAttributeNS(ANDROID, "name"));
            try {
                Intent explicit = new Intent().setComponent(new ComponentName(app, name));
                IBinder binder = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), explicit).create().get().onBind(explicit);
                if (binder == null) continue;
                ComponentName component = new ComponentName(app, name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(explicit, component, binder);
                NodeList actions = service.getElementsByTagName("action");
                for (int j = 0; j < actions.getLength(); j++) {
                    String action = ((Element) actions.item(j)).getAttributeNS(ANDROID, "name");
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(app.getPackageName()), component, binder);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action), component, binder);
                }
            } catch (Throwable e) {
                say("service " + name + " can't answer binds: " + e);
            }
        }
    }

    /**
     * Installs the packages of the other apps -Dservices names before the Application is created, as they are on a
     * phone when the app starts (the app looks for them at its start and hears of no later install).
     */
    private static void installOtherApps() {
        for (String other : System.getProperty("services", "").split(";")) {
            int slash = other.indexOf('/');
            if (slash < 0) continue;
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = other.substring(0, slash).trim();
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // no context exists yet; Robolectric keeps one list of installed packages for every package manager
            shadowOf((android.content.pm.PackageManager) Shadow.newInstanceOf("android.app.ApplicationPackageManager")).installPackage(info);
        }
    }

    /**
     * Plays the vendor data center: each push of -Dpush="type=<json>|type=<json>" (the type's data as JSON) goes
     * through the app's exported wake-up service as the data center sends it (DataCenterPush), then the app's
     * threads run.
     */
    private void push() throws Exception {
        for (String push : System.getProperty("push", "").split("\\|")) push(push);
    }

    /** One push "type=<json>"; the device's battery and Wi-Fi are as a pushed battery_event or wifi_event reports them. */
    private boolean push(String push) throws Exception {
        int eq = push.indexOf('=');
        if (eq < 0) return false;
        String type = push.substring(0, eq).trim();
        org.json.JSONObject data = new org.json.JSONObject(push.substring(eq + 1));
        if (type.equals("battery_event")) {
            org.robolectric.shadows.ShadowBatteryManager battery = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.BatteryManager.class));
            battery.setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, data.optInt("level"));
            battery.setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_STATUS, data.optBoolean("charging")
                    ? android.os.BatteryManager.BATTERY_STATUS_CHARGING : android.os.BatteryManager.BATTERY_STATUS_DISCHARGING);
        }
        if (type.equals("wifi_event")) {
            RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class)
                    .setWifiEnabled(data.optInt("wifiState") == android.net.wifi.WifiManager.WIFI_STATE_ENABLED);
        }
        DataCenterPush.push(type, data);
        idle();
        say("the data center pushed " + push.trim());
        return true;
    }

    /** The runtime permissions the user has allowed the app, -Dgranted="permission;permission" (full names). */
    private void granted(Application app) {
        for (String permission : System.getProperty("granted", "").split(";")) {
            if (permission.trim().isEmpty()) continue;
            shadowOf(app).grantPermissions(permission.trim());
            say("the user allowed " + permission.trim());
        }
    }

    /**
     * With -Dalbum="<title>=<image file>,<image file>" the gallery (com.gallery20, its story album provider the stand-in
     * com.gallery20.StoryAlbumProvider) is installed, the system telling the app so, and makes a story album of those
     * images now, which the stand-in announces to the app; -Dalbum= installs the gallery without an album.
     */
    private void gallery(Application app) throws Exception {
        String album = System.getProperty("album");
        if (album == null) return;
        ContentProvider gallery = OtherApp.installWithProvider(app, "com.gallery20", 10500,
                com.gallery20.StoryAlbumProvider.class, com.gallery20.StoryAlbumProvider.AUTHORITY);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.gallery20", null)));
        idle();
        say("the gallery com.gallery20 is installed");
        if (album.isEmpty()) return;
        String[] titleAndImages = album.split("=", 2);
        List<String> images = new ArrayList<>();
        for (String image : titleAndImages.length > 1 ? titleAndImages[1].split(",") : new String[0]) {
            images.add(Uri.fromFile(new File(image.trim()).getAbsoluteFile()).toString());
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(com.gallery20.StoryAlbumProvider.COLUMN_ALBUM_ID, "story-" + System.currentTimeMillis());
        values.put("title", titleAndImages[0].trim());
        values.put("date_text", new java.text.SimpleDateFormat("d MMM", java.util.Locale.getDefault()).format(new java.util.Date()));
        values.put("image_uris", String.join(",", images));
        gallery.insert(Uri.parse("content://" + com.gallery20.StoryAlbumProvider.AUTHORITY + "/album"), values);
        idle();
        say("the gallery made story album " + values);
    }

    /**
     * A launcher shows the placed widget as the README's recipe has it (the pushed views in its host view, which shows
     * the pages the app serves), then the data center's pushes of -Dpushlater come; prints the host view.
     */
    private void launcherWidget(Application app, String name, int id, View view) throws Exception {
        com.android.launcher3.Launcher launcher = Robolectric.buildActivity(com.android.launcher3.Launcher.class).setup().get();
        android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
        info.provider = new ComponentName(app, name);
        info.targetCellWidth = name.endsWith("4x2Provider") ? 4 : 2;
        info.targetCellHeight = 2;
        com.android.launcher3.LauncherAppWidgetHostView hostView = new com.android.launcher3.LauncherAppWidgetHostView(launcher);
        hostView.setAppWidget(id, info);
        hostView.addView(view);
        // as a host view does, the widget's later updates are applied to the view it shows
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(false);
        launcher.setContentView(hostView);
        idle();
        for (String push : System.getProperty("pushlater", "").split("\\|")) push(push);
        androidx.recyclerview.widget.RecyclerView pages = ((com.transsion.remote.RemoteRecyclerviewGroup)
                hostView.findViewById(com.transsion.kolun.assistant.smartwidget.R.id.remoteReceiver)).getContentLayout();
        say("the launcher's widget " + id + " has " + pages.getAdapter().getItemCount() + " pages; it shows:");
        dump(hostView, "");
        shot(hostView, 720);
    }

    /**
     * With -Dconfig.<name>=<json> the vendor's cloud-control app is installed before the app starts, its config provider
     * (stand-in) holding those configs for the app; -Dapps="package=label;…" installs other apps with a launcher activity.
     */
    private void cloudControlAndApps() throws Exception {
        List<String> configs = new ArrayList<>();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("config.")) configs.add(key.substring(7));
        }
        if (configs.isEmpty() && System.getProperty("apps", "").isEmpty()) return;
        // the Application is not created yet: the system's context installs the apps
        android.content.Context system = android.app.ActivityThread.currentActivityThread().getSystemContext();
        if (!configs.isEmpty()) CloudControl.install(system);
        for (String name : configs) {
            CloudControl.set(system, name, System.getProperty("config." + name));
            say("the cloud-control app holds " + name + " = " + System.getProperty("config." + name));
        }
        for (String other : System.getProperty("apps", "").split(";")) {
            String[] packageAndLabel = other.split("=", 2);
            if (packageAndLabel[0].trim().isEmpty()) continue;
            PackageInfo info = new PackageInfo();
            info.packageName = packageAndLabel[0].trim();
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = packageAndLabel.length > 1 ? packageAndLabel[1] : info.packageName;
            info.applicationInfo.enabled = true;
            shadowOf(system.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(system.getPackageManager()).addActivityIfNotPresent(main);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(system.getPackageManager()).addIntentFilterForActivity(main, filter);
            say("app " + info.packageName + " (" + info.applicationInfo.nonLocalizedLabel + ") installed");
        }
    }

    /**
     * Starts the courier gateway's stand-in on 127.0.0.1 with the parcels of -Dcourier="<waybill>=<action>,<time>,<text>|…"
     * (one scan each) and points the logistics settings at it.
     */
    private void courierGateway() throws Exception {
        if (System.getProperty("courier") == null) return;
        CourierGatewayServer gateway = new CourierGatewayServer("YOUR_TRACK_CLIENT_SECRET", "YOUR_SECRET");
        for (String parcel : System.getProperty("courier").split("\\|")) {
            String[] bill = parcel.split("=", 2);
            String[] scan = bill[1].split(",", 3);
            gateway.addTrack(bill[0].trim(), new CourierGatewayServer.TrackEvent(scan[0], scan[1], scan[2], scan[2], scan[2]));
        }
        String base = gateway.start();
        System.setProperty("kolun.logistics.track.url", base + CourierGatewayServer.TRACK_PATH + "?");
        System.setProperty("kolun.logistics.billcode.url", base + CourierGatewayServer.ORDER_PATH + "?");
        say("courier gateway stand-in at " + base + " holds " + System.getProperty("courier"));
    }

    /** The device's network and SIM from its start: the country -Dcountry=<iso> names (lower case, as a phone reports it). */
    @Implements(android.telephony.TelephonyManager.class)
    public static class Telephony extends ShadowTelephonyManager {
        @Implementation
        @Override
        protected String getNetworkCountryIso() {
            return System.getProperty("country", super.getNetworkCountryIso());
        }

        @Implementation
        @Override
        protected String getSimCountryIso() {
            return System.getProperty("country", super.getSimCountryIso());
        }
    }

    /** The system hands the views a provider pushes for all its widgets to each of them, on the main thread. */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, android.widget.RemoteViews views) {
            int[] ids = getAppWidgetIds(provider);
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    /** The initialLayout of the app widget provider's appwidget-provider xml, as the launcher would read it. */
    private static int initialLayout(Application app, Element manifest, String name) throws Exception {
        NodeList receivers = manifest.getElementsByTagName("receiver");
        for (int i = 0; i < receivers.getLength(); i++) {
            Element receiver = (Element) receivers.item(i);
            if (!name.equals(full(app, receiver.getAttributeNS(ANDROID, "name")))) continue;
            NodeList metaData = receiver.getElementsByTagName("meta-data");
            for (int j = 0; j < metaData.getLength(); j++) {
                Element item = (Element) metaData.item(j);
                if (!"android.appwidget.provider".equals(item.getAttributeNS(ANDROID, "name"))) continue;
                String xml = item.getAttributeNS(ANDROID, "resource").replace("@xml/", "");
                XmlResourceParser parser = app.getResources().getXml(app.getResources().getIdentifier(xml, "xml", app.getPackageName()));
                while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlResourceParser.START_TAG && "appwidget-provider".equals(parser.getName())) {
                        return parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
                    }
                }
            }
        }
        return 0;
    }

    private static String launcherActivity(Element manifest) {
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttributeNS(ANDROID, "name"))) {
                    return activity.getAttributeNS(ANDROID, "name");
                }
            }
        }
        return null;
    }

    private static String full(Application app, String name) {
        return name.startsWith(".") ? app.getPackageName() + name : name;
    }

    private static void extras(Intent intent, String spec) {
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (key.endsWith(":i")) intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
            else if (key.endsWith(":l")) intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
            else if (key.endsWith(":b")) intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
    }

    /**
     * Runs the main looper for three seconds of the device's time, giving the app's threads time to answer; a live main
     * thread keeps handling frames, which the empty messages stand for, so the idle handlers the app adds run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text, as a user would look for it. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void dump(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof android.widget.Checkable) text += ((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        say(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private void shot(View root, int height) throws Exception {
        int width = 720;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot", "target/start.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("screen written to " + out.getAbsolutePath());
    }

    private void say(String line) {
        log.add(line);
        System.out.println("[host] " + line);
    }
}
