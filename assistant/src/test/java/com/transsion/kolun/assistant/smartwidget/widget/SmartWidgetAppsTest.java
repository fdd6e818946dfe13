/*
 * Tests under Robolectric with native graphics that the placed 2x2 widget's app page, and a widget
 * another app inserts, reach the launcher through the remote client. Each test first sets up a
 * source: a fake installed app with usage stats, the settings screen, or RemoteViews passed to the
 * widget API. It then polls with waitFor until the page served for widget id 7 shows the result.
 * firstAppShows recognises an app only by the centre pixel of the first icon, so each fake app
 * gets a solid icon of its own colour.
 */
package com.transsion.kolun.assistant.smartwidget.widget;

import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.pagesShow;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.placeWidget2x2;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.ui.SmartSuggestionSettingsActivity;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;


import unnamed.IRemoteWidgetService;
import unnamed.ServiceLocator;
import unnamed.WidgetApi;

/**
 * The app widget (the apps to open next) and another app's own widget, each served to the placed
 * 2x2 widget.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartWidgetAppsTest {
    /**
     * Parent and context for inflating served RemoteViews; placeWidget2x2 makes a new, unattached
     * one before each test.
     */
    private FrameLayout mHost;
    /**
     * Wraps the remote client singleton's own binder, so every page request in these tests is an
     * in-process call.
     */
    private IRemoteWidgetService mClient;

    @Before
    public void placeWidget() throws Exception {
        // Placing first binds widget id 7 and reports its 2x2 placement, which the page loads
        // below are made for.
        mHost = placeWidget2x2();
        mClient = IRemoteWidgetService.Stub.asInterface(KolunRemoteClient.getInstance().asBinder());
    }

    /** An installed app with a launcher entry and an icon of one colour. */
    private static void installApp(Context context, String packageName, String label, int iconColor) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        // Registers only the package; the launcher entry and the icon need the separate calls that
        // follow.
        shadowOf(context.getPackageManager()).installPackage(info);
        // The launcher activity is named after the package, for example "com.example.maps.Main",
        // with a MAIN and LAUNCHER filter so launcher-intent queries resolve to it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        // A 96x96 bitmap filled with one colour, so every pixel, including the centre that
        // firstAppShows reads, equals iconColor.
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(iconColor);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));
    }

    /** The smart brain asks the app widget for its apps again. */
    private static void appTipsArrive() throws Exception {
        // The push carries an empty app_array, so the widget's own sources choose the apps rather
        // than the push.
        DataCenterPush.push("alg_app_widget", new JSONObject().put("category", TipsRecAppEvent.TYPE_SHOW_APP_TIPS)
                .put("app_array", new JSONArray()));
    }

    /** Whether the app widget's page shows an icon of that colour in its first place. */
    private boolean firstAppShows(int color) {
        try {
            // Page "0" of widget 7 is the page read as the app widget here.
            RemoteViews views = mClient.loadRemoteView(new WidgetInfo(7), "0", 0);
            // A null page or a layout without iv_app_1 yields null instead of throwing, and the
            // method then returns false.
            ImageView icon = views == null ? null : views.apply(mHost.getContext(), mHost).findViewById(R.id.iv_app_1);
            Drawable drawable = icon == null ? null : icon.getDrawable();
            // instanceof is false for null too, so a missing icon or a non-bitmap drawable both
            // count as not shown.
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Reads the centre pixel, for example (48, 48) on the 96x96 icon, and compares the
            // whole ARGB int, so the test colours carry full alpha 0xFF.
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == color;
        } catch (Exception e) {
            // A failing remote call or inflation counts as not shown, which lets waitFor try again
            // on its next round.
            return false;
        }
    }

    @Test
    public void theAppUsedMostShowsInTheAppWidgetUntilItIsRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installApp(context, "com.example.maps", "Maps", 0xFF00AA00);
        long now = System.currentTimeMillis();
        // One usage record: first seen an hour ago (3,600,000 ms), last used a minute ago (60,000
        // ms), 1,800,000 ms (30 minutes) in the foreground.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.maps")
                        .setFirstTimeStamp(now - 3_600_000L).setLastTimeStamp(now - 60_000L)
                        .setTotalTimeInForeground(1_800_000L).build());
        appTipsArrive();
        waitFor(() -> firstAppShows(0xFF00AA00));

        // the system tells of its removal
        shadowOf(context.getPackageManager()).deletePackage("com.example.maps");
        // The package is deleted before the broadcast, so any lookup made while handling the
        // removal already finds it gone.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        // Passes once the first icon is any other colour, or once the page no longer loads.
        waitFor(() -> !firstAppShows(0xFF00AA00));
    }

    @Test
    public void withNoAppUsedTheCommonAppsFillTheAppWidget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installApp(context, "com.example.notes", "Notes", 0xFF0000AA);
        // the settings screen loads the apps that may be picked as common apps, all picked at first
        Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup();
        appTipsArrive();
        waitFor(() -> firstAppShows(0xFF0000AA));
    }

    @Test
    public void anotherAppsOwnWidgetShowsThroughTheWidgetApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A plain platform list-item layout, so the shown text sits in android.R.id.text1.
        RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, "Parcel at the door");
        views.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getActivity(context, 0,
                new Intent("com.example.parcel.OPEN"), PendingIntent.FLAG_IMMUTABLE));
        // Inserted under id 1201 with a null second argument and an empty bundle; the page is
        // later loaded by the string "1201".
        ServiceLocator.getInstance().get(WidgetApi.class).insertWidget(views, null, new Bundle(), 1201);
        waitFor(() -> pagesShow(mHost, "Parcel at the door"));

        // the app's own click on its view is handed to the launcher's click handling
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mHost);
        mHost.addView(mClient.loadRemoteView(new WidgetInfo(7), "1201", 0).apply(context, mHost));
        // Runs the work posted to the main looper by the attach before the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag under super_remote_widget_host_view must be Boolean true; a missing tag (null)
        // fails the assertion.
        assertEquals(true, mHost.findViewById(android.R.id.text1).getTag(R.id.super_remote_widget_host_view));
    }
}
