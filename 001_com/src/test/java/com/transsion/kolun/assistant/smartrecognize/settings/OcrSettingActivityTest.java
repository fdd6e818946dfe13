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

import unnamed.AlarmController;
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
        ShadowSystemProperties.override("ro.os_kolun_support", "1");
        // the worker thread of an earlier test has been quit with its looper
        ReflectionHelpers.setStaticField(AlarmController.class, "sInstance", null);
    }

    @Test
    public void suggestionSwitchPersists() {
        OCRSettingActivity activity = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        assertTrue(activity.suggestionSwitch.isChecked());
        assertTrue(OCRSuggestionService.getInstance().isOCRSuggestionOpen());

        activity.suggestionRl.performClick();

        assertFalse(OCRSuggestionService.getInstance().isOCRSuggestionOpen());
        OCRSettingActivity again = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        assertFalse(again.suggestionSwitch.isChecked());
    }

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

    @Test
    public void appSwitchPersists() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.notes";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = "com.example.notes";
        packageInfo.applicationInfo.nonLocalizedLabel = "Notes";
        packageManager.installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.MainActivity";
        packageManager.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        AppSupportActivity activity = openAppList();
        assertEquals(1, activity.adapter.getItemCount());
        Switch appSwitch = activity.recyclerView.getChildAt(0).findViewById(R.id.app_switch);
        assertTrue(appSwitch.isChecked());
        appSwitch.performClick();

        assertFalse(SettingsStore.getObject("support_app_pkgnames", null).contains("com.example.notes"));
        AppSupportActivity again = openAppList();
        Switch switchAgain = again.recyclerView.getChildAt(0).findViewById(R.id.app_switch);
        assertFalse(switchAgain.isChecked());
    }

    @Test
    public void anUninstalledAppLeavesTheOpenList() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.maps";
        launcher.activityInfo.name = "com.example.maps.MainActivity";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addResolveInfoForIntent(main, launcher);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.maps";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = "com.example.maps";
        packageManager.installPackage(packageInfo);
        AppSupportActivity activity = openAppList();
        assertEquals(1, activity.adapter.getItemCount());

        packageManager.removeResolveInfosForIntent(main, "com.example.maps");
        packageManager.deletePackage("com.example.maps");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getItemCount() != 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void privacyRowOpensThePrivacyPage() {
        OcrPrivacyActivity activity = Robolectric.buildActivity(OcrPrivacyActivity.class).setup().get();

        activity.findViewById(R.id.privacy_rl).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PrivacyConfig.getInstance().getPrivacyUrl(), started.getStringExtra("webUrl"));
    }
}
