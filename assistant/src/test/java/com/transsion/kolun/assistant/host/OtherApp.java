package com.transsion.kolun.assistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/** Another app on the device as the system has it: its package installed and its content provider answering. */
public final class OtherApp {

    private OtherApp() {
    }

    /**
     * Installs packageName at versionCode with its provider (a stand-in of providerClass) at authority, and returns
     * that provider; context: the system's before the Application is created, or the app's.
     */
    public static <T extends ContentProvider> T installWithProvider(Context context, String packageName, long versionCode,
                                                                    Class<T> providerClass, String authority) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = packageName;
        provider.name = providerClass.getName();
        provider.authority = authority;
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(info);
        T standIn = providerClass.getDeclaredConstructor().newInstance();
        standIn.attachInfo(context, provider);
        ShadowContentResolver.registerProviderInternal(authority, standIn);
        return standIn;
    }
}
