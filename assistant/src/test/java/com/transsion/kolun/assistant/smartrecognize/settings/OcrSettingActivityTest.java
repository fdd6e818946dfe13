/*
 * Tests the OCR settings screens: the suggestion switch, the per-app switches, and the privacy
 * row. The per-app switches are stored as a set of enabled package names under
 * "support_app_pkgnames" in SettingsStore. installLauncherApp registers a package and its launcher
 * entry with Robolectric's package manager. openAppList waits for the asynchronously loaded list
 * and lays out the RecyclerView so its rows exist as children. The @Before step resets singleton
 * state that would otherwise carry over between tests.
 */
package com.transsion.kolun.assistant.smartrecognize.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.transsion.kolun.assistant.card.protocol.CustomWebViewActivity;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.out.OCRSuggestionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AlarmController;
import unnamed.AppListManager;
import unnamed.PrivacyConfig;
import unnamed.SettingsStore;

/**
 * The OCR settings screens on a device with the card feature: the suggestion switch and the
 * per-app switches are kept and shown again on the next visit, and the privacy screen opens the
 * privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrSettingActivityTest {

    @Before
    public void deviceWithCardFeature() {
        // The property is set to "1", as on a device with the card feature, before any screen is
        // built.
        ShadowSystemProperties.override("ro.os_kolun_support", "1");
        // the worker thread of an earlier test has been quit with its looper
        ReflectionHelpers.setStaticField(AlarmController.class, "sInstance", null);
        // and the apps an earlier test loaded are gone with its package manager
        ReflectionHelpers.setField(AppListManager.getInstance(), "appList", new ArrayList<>());
    }

    @Test
    public void suggestionSwitchPersists() {
        OCRSettingActivity activity = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        // The suggestion switch starts checked, matching the service's state.
        assertTrue(activity.suggestionSwitch.isChecked());
        assertTrue(OCRSuggestionService.getInstance().isOCRSuggestionOpen());

        // A click on the row is expected to flip both the switch and the service's stored state.
        activity.suggestionRl.performClick();

        assertFalse(OCRSuggestionService.getInstance().isOCRSuggestionOpen());
        // A new activity instance must read the saved state, not keep the old view's state.
        OCRSettingActivity again = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        assertFalse(again.suggestionSwitch.isChecked());
    }

    /**
     * The list loads asynchronously, so this idles the main looper for up to 10 s until items
     * appear; it does not fail on timeout, so callers assert the count. The 1080 by 1920 measure
     * and layout create the row views that appSwitch reads.
     */
    private static AppSupportActivity openAppList() {
        AppSupportActivity activity = Robolectric.buildActivity(AppSupportActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getItemCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * The same Intent instance is used to add and to remove launcher entries, so both refer to the
     * same lookup key.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Installs a PackageInfo with the given label plus a launcher ResolveInfo, so the app appears
     * in launcher queries; the shadow is returned so a test can remove the app later.
     */
    private static ShadowPackageManager installLauncherApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        packageManager.addResolveInfoForIntent(LAUNCHER, launcher);
        return packageManager;
    }

    private static Switch appSwitch(AppSupportActivity activity, int position) {
        // getChildAt counts laid-out rows, so the index matches the adapter position only while
        // the list shows its first row at the top.
        return activity.recyclerView.getChildAt(position).findViewById(R.id.app_switch);
    }

    @Test
    public void appSwitchPersistsAndKeepsTheOthersOn() {
        installLauncherApp("com.example.maps", "Maps");
        installLauncherApp("com.example.notes", "Notes");
        installLauncherApp("com.example.weather", "Weather");

        AppSupportActivity activity = openAppList();
        assertEquals(3, activity.adapter.getItemCount());
        // The rows are sorted by label (Maps, Notes, Weather), so position 1 is Notes; the stored
        // set below confirms this.
        assertTrue(appSwitch(activity, 1).isChecked());
        appSwitch(activity, 1).performClick();

        // The set holds the enabled apps: turning Notes off leaves Maps and Weather.
        assertEquals(Set.of("com.example.maps", "com.example.weather"), SettingsStore.getObject("support_app_pkgnames", null));
        // another app installed: the list is loaded again from what is stored
        installLauncherApp("com.example.clock", "Clock");
        // The broadcast is expected to make the open list reload; the loop below waits up to 10 s
        // for the fourth row.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getItemCount() != 4 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        AppSupportActivity again = openAppList();
        assertEquals(4, again.adapter.getItemCount());
        // In label order (Clock, Maps, Notes, Weather), Clock is off because it is not in the
        // stored set, Notes stays off, and Maps and Weather stay on.
        assertEquals(List.of(false, true, false, true), List.of(appSwitch(again, 0).isChecked(),
                appSwitch(again, 1).isChecked(), appSwitch(again, 2).isChecked(), appSwitch(again, 3).isChecked()));
    }

    @Test
    public void anUninstalledAppLeavesTheOpenList() {
        ShadowPackageManager packageManager = installLauncherApp("com.example.maps", "Maps");
        AppSupportActivity activity = openAppList();
        assertEquals(1, activity.adapter.getItemCount());

        // Both the launcher entry and the package are removed, so the reload after the broadcast
        // no longer finds the app.
        packageManager.removeResolveInfosForIntent(LAUNCHER, "com.example.maps");
        packageManager.deletePackage("com.example.maps");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getItemCount() != 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        // The open list must drop the removed app without being reopened.
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void privacyRowOpensThePrivacyPage() {
        OcrPrivacyActivity activity = Robolectric.buildActivity(OcrPrivacyActivity.class).setup().get();

        // The click is expected to start CustomWebViewActivity with PrivacyConfig's URL as the
        // "webUrl" extra.
        activity.findViewById(R.id.privacy_rl).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PrivacyConfig.getInstance().getPrivacyUrl(), started.getStringExtra("webUrl"));
    }
}
