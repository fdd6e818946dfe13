package com.transsion.kolun.assistant.host;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.hoffnung.cloudControl.RemoteConfigProvider;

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
    public static void install(Context context) throws Exception {
        OtherApp.installWithProvider(context, RemoteConfigProvider.PACKAGE, 0, RemoteConfigProvider.class, RemoteConfigProvider.AUTHORITY);
    }

    /** The cloud sets the app's config name to json; the provider tells its observers. */
    public static void set(Context context, String name, String json) {
        ContentValues values = new ContentValues();
        values.put(KEY_PREFIX + name, json);
        context.getContentResolver().insert(Uri.parse("content://" + RemoteConfigProvider.AUTHORITY + "/config/" + KEY_PREFIX + name), values);
    }
}
