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
 * Before the component starts, -Dpush="type=<json>|type=<json>" plays the vendor data center's pushes, and
 * -Dcourier="<waybill>=<action>,<time>,<text>|…" runs the courier gateway's stand-in for the logistics card;
 * -Dcountry=<iso> is the country of the device's network and SIM.
 * Run: bash start.sh [component] [extras]   (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(shadows = AppHost.Telephony.class)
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
    }

    /**
     * Registers each service of the manifest so that the app's bindService calls reach the service itself, and each
     * other app's service named by -Dservices="package/class[=service][@action];…" (class: a stand-in in stubs/;
     * service: the other app's service class the app binds, with that action) for binds to that component; the other
     * app's package is installed.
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
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = packageName;
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = packageName;
                shadowOf(app.getPackageManager()).installPackage(info);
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
     * Plays the vendor data center: each push of -Dpush="type=<json>|type=<json>" (the type's data as JSON) goes
     * through the app's exported wake-up service as the data center sends it (DataCenterPush), then the app's
     * threads run.
     */
    private void push() throws Exception {
        for (String push : System.getProperty("push", "").split("\\|")) {
            int eq = push.indexOf('=');
            if (eq < 0) continue;
            DataCenterPush.push(push.substring(0, eq).trim(), new org.json.JSONObject(push.substring(eq + 1)));
            idle();
            say("the data center pushed " + push.trim());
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
