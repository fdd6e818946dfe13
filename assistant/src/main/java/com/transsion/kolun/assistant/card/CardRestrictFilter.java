/*
 * Decides whether a card type may be shown, either from CommonUtils feature checks or from the
 * installed version code of a required package; any type not listed in the switch is allowed.
 */
package com.transsion.kolun.assistant.card;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.Logger;

/**
 * Use this tool class to filter the restricted card
 */
public class CardRestrictFilter {

    private static final String TAG = "CardRestrictFilter";

    public static final int CORE_SUPPORTED_LATE_NIGHT_VERSION = 101;
    public static final int CORE_SUPPORTED_ALARM_VERSION = 75;
    public static final String KOLUN_CORE_PACKAGE_NAME = "com.transsion.kolun";

    public static final String HOFFNUNG = "com.hoffnung";
    public static final int HOFFNUNG_SUPPORTED_LOAN_VERSION = 30400016;


    /**
     * Returns the package's long version code, or -1 when the package is not installed; that
     * failure is logged, not thrown.
     */
    public static long getVersionCode(Context context, String pkgName, int flags) {
        long version = -1L;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(pkgName, flags);
            version = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(TAG, "Failed to get version of " + pkgName, e);
        }
        return version;
    }

    /**
     * Types 15, 8192 and 8592 are always restricted; 14 and 8392 need a minimum installed version
     * of the core package or the package in HOFFNUNG; the rest depend on CommonUtils feature
     * flags, and 8792 passes when either of two flags holds.
     */
    public static boolean isCardUnRestricted(Context context, int cardType) {
        switch (cardType) {
            case 12:
            case 18:
                return CommonUtils.isCardFeatureSupported();
            case 14:
                return isSupported(context, KOLUN_CORE_PACKAGE_NAME, CORE_SUPPORTED_LATE_NIGHT_VERSION);
            case 15:
            case 8192:
            case 8592:
                return false;
            case 8392:
                return isSupported(context, HOFFNUNG, HOFFNUNG_SUPPORTED_LOAN_VERSION);
            case 8492:
                return CommonUtils.isAdditionalCardFeatureSupported();
            case 8792:
                return CommonUtils.isExtendedCardFeatureSupported() || CommonUtils.isCardFeatureSupported();
        }
        return true;
    }

    /**
     * A missing package gives -1, which is below both required versions, so the card stays
     * restricted.
     */
    private static boolean isSupported(Context context, String pkgName, int requiredVersion) {
        return getVersionCode(context, pkgName, 1073741824) >= requiredVersion;
    }
}
