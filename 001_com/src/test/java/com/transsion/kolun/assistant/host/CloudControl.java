package com.transsion.kolun.assistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.hoffnung.cloudControl.RemoteConfigProvider;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The vendor's cloud-control app on the device: installs its package with its config provider (the stand-in
 * RemoteConfigProvider), as the system has it, and gives it the app's configs as the cloud does. The app's config
 * <name> is the provider's key com_transsion_kolun_assistant_<name>.
 */
public final class CloudControl {
    private static final String KEY_PREFIX = "com_transsion_kolun_assistant_";

    private CloudControl() {
    }

    /** Installs the app and its provider; context: the system's before the Application is created, or the app's. */
    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = RemoteConfigProvider.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = info.packageName;
        provider.name = RemoteConfigProvider.class.getName();
        provider.authority = RemoteConfigProvider.AUTHORITY;
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(info);
        RemoteConfigProvider standIn = new RemoteConfigProvider();
        standIn.attachInfo(context, provider);
        ShadowContentResolver.registerProviderInternal(RemoteConfigProvider.AUTHORITY, standIn);
    }

    /** The cloud sets the app's config name to json; the provider tells its observers. */
    public static void set(Context context, String name, String json) {
        ContentValues values = new ContentValues();
        values.put(KEY_PREFIX + name, json);
        context.getContentResolver().insert(Uri.parse("content://" + RemoteConfigProvider.AUTHORITY + "/config/" + KEY_PREFIX + name), values);
    }
}
