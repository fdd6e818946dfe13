/*
 * Answers device questions for the rest of the app. Some brand, OS-version and system-property
 * checks are evaluated once into static fields at class load; others run on every call. Methods
 * that read a configuration always recompute: those taking a Context use that context's resources,
 * the others the system-wide Resources.getSystem(). Many public methods just return another check
 * under the name their callers use, so changing one base check changes all its aliases.
 */
package com.transsion.kolun.assistant.common.components.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.SystemPropUtils;

/**
 * Device, brand, OS version and screen checks of the app. The brand type and OS version come from
 * the card template's CommonUtils ("ro.tranos.type", "ro.tranos.version"); the feature switches
 * from the kolun system properties. Single-letter names are kept as their callers call them.
 */
public class CommonUtils extends com.transsion.kolun.cardtemplate.utils.CommonUtils {

    private static final String TAG = "CommonUtils";

    private static final String BRAND_ITEL = "itel";
    private static final String BRAND_INFINIX = "infinix";

    private static final String OS_VERSION_13_5 = "13.5.0";
    private static final String OS_VERSION_14_0 = "14.0.0";

    /**
     * Smallest screen width, in dp, from which a screen counts as large (tablets, unfolded
     * foldables).
     */
    private static final int LARGE_SCREEN_MIN_DP = 600;

    /**
     * The comparison is case-insensitive, so "ITEL" or "Itel" in Build.BRAND also counts.
     */
    public static final boolean isItel = BRAND_ITEL.equalsIgnoreCase(Build.BRAND);

    /**
     * An itel build never counts as hios, whatever the OS brand type says. This field and the
     * others that read isItel must stay declared below it.
     */
    public static final boolean isHios = BRAND_HIOS.equals(OS_BRAND_TYPE) && !isItel;

    /**
     * The brand that has neither the hios nor the xos look: itel.
     */
    public static final boolean isAltBrand = isItel;

    /**
     * Static fields are initialized once, in declaration order, when the class loads, so each flag
     * keeps its first value for the life of the process.
     */
    public static final boolean isVersionAboveTwelve = isLaterThanVersion12_0();

    /**
     * True for OS 13.0.0 or later: "13.5.0" compares greater and counts.
     */
    public static final boolean isVersionAboveThirteen = compareVersion(getOsVersion(), OS_VERSION_13_0) > VERSION_LESS_THAN;

    /**
     * False in a secondary user or a work profile, where the process runs under another user.
     */
    public static final boolean isSystemUser = Process.myUserHandle().isSystem();

    /**
     * Only an exact "1" turns the feature on; an absent property reads as "0".
     */
    public static final boolean isExOcrSupported = "1".equals(SystemPropUtils.get("ro.os_kolun_exocr_support", "0"));

    /**
     * The low-memory ("go") build of the assistant, without the phone clone program.
     */
    public static final boolean IS_LIMITED_MODE = "1".equals(SystemPropUtils.get("ro.os_kolun_go_support", "0"));

    public static final boolean gtProgramActive = !IS_LIMITED_MODE;

    /**
     * Evaluated once; isFoldDevice() recomputes on each call.
     */
    public static final boolean sIsFoldDevice = isFoldDevice();

    public static final boolean foldScreenActive = sIsFoldDevice;

    public static final boolean isCompactLayout = isItel;

    public static final boolean isFlatListStyle = isItel;

    public static final boolean isSmartRecognizeGrouped = isVersionAboveThirteen;

    public static final boolean sAitipsStyle = isBrandXos();

    /**
     * Large screen (see isLargeScreen), read once.
     */
    public static final boolean sIsLargeScreen = isLargeScreen();

    public enum ScreenType {
        STRAIGHT,
        FOLD_INNER_VERTICAL,
        FOLD_INNER_HORIZONTAL,
        FOLD_OUTER,
        FOLD_INNER_AD11
    }

    // ---- brand and OS version ----

    public static boolean isItel() {
        return isItel;
    }

    public static boolean isHios() {
        return isHios;
    }

    public static boolean isXos() {
        return isBrandXos();
    }

    public static boolean isInfinix() {
        // Unlike isItel, this rechecks Build.BRAND on every call.
        return BRAND_INFINIX.equalsIgnoreCase(Build.BRAND);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDisplayId() {
        return Build.DISPLAY;
    }

    public static boolean isVersionAboveTwelve() {
        return isVersionAboveTwelve;
    }

    public static boolean isVersionAboveThirteenFive() {
        // True for 13.5.0 or later; 13.0.0 compares less and gives false.
        return compareVersion(getOsVersion(), OS_VERSION_13_5) > VERSION_LESS_THAN;
    }

    public static boolean isOs135() {
        return isVersionAboveThirteenFive();
    }

    public static boolean isOs14() {
        return compareVersion(getOsVersion(), OS_VERSION_14_0) > VERSION_LESS_THAN;
    }

    /**
     * The oldest OS version that the assistant supports.
     */
    public static boolean isVersionAboveMinimum() {
        return compareVersion(getOsVersion(), OS_VERSION_8_6_HIOS_IIEL) > VERSION_LESS_THAN;
    }

    public static boolean isOsVersionSupported() {
        return isVersionAboveMinimum();
    }

    public static boolean isAd10() {
        // Q is API level 29 (Android 10); the Ad11 checks below use R, API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAd11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAd11Device() {
        return isAd11();
    }

    public static boolean isAd11Layout() {
        return isAd11();
    }

    public static boolean isAd11Style() {
        return isAd11();
    }

    /**
     * compareVersion's result as an int (0 less, 1 equal, 2 greater, -1 invalid) for a
     * package's version name against a version.
     */
    public static int compareVersions(String versionName, String version) {
        return compareVersion(versionName, version);
    }

    // ---- features ----

    public static boolean isCardFeatureSupported() {
        // Read on every call; an absent property means unsupported.
        return "1".equals(SystemPropUtils.get("ro.os_kolun_support", "0"));
    }

    public static boolean isExtendedCardFeatureSupported() {
        return IS_LIMITED_MODE;
    }

    public static boolean isAdditionalCardFeatureSupported() {
        // Needs both the kolun property and OS 13 or later.
        return isCardFeatureSupported() && isVersionAboveThirteen;
    }

    public static boolean isWidgetSupported() {
        // Either the kolun property or the limited build enables widgets.
        return isCardFeatureSupported() || IS_LIMITED_MODE;
    }

    public static boolean isAdvancedWidgetSupported() {
        // The alarm and first-sight checks below return this same condition.
        return isWidgetSupported() && isVersionAboveTwelve();
    }

    public static boolean isAlgAlarmSupported() {
        return isAdvancedWidgetSupported();
    }

    public static boolean isFirstSightSupported() {
        return isAdvancedWidgetSupported();
    }

    public static boolean isOcrSupported() {
        // Either the ex-OCR property or the general kolun property is enough.
        return isExOcrSupported || isCardFeatureSupported();
    }

    public static boolean isOuterSuggestionSupported() {
        return isFoldDevice();
    }

    public static boolean isOuterSuggestionRestricted() {
        return IS_LIMITED_MODE;
    }

    public static boolean isSceneEntryHidden() {
        return IS_LIMITED_MODE;
    }

    public static boolean isHiLauncherDevice() {
        return isHios;
    }

    public static boolean isXLauncherDevice() {
        return isXos();
    }

    // ---- styles: xos and itel have their own, everything else the default one ----

    public static boolean isDefaultStyle() {
        // Hios devices fall here too, since only xos and itel have their own styles.
        return !isXos() && !isItel;
    }

    public static boolean isDefaultGridLayout() {
        return isDefaultStyle();
    }

    public static boolean isDefaultThemeOnly() {
        return isItel;
    }

    public static boolean isThreeItemStyle() {
        return isXos();
    }

    public static boolean isThreeItemMode() {
        return isThreeItemStyle();
    }

    public static boolean isNewWidgetStyle() {
        return isVersionAboveThirteen;
    }

    public static boolean isCompactWidgetStyle() {
        return isItel;
    }

    public static boolean isCompactLayout() {
        return isCompactLayout;
    }

    public static boolean isCompactButton() {
        return isItel;
    }

    public static boolean isTextDescriptionStyle() {
        return isXos();
    }

    public static boolean isScaledImageStyle() {
        return isXos();
    }

    public static boolean isCustomGridLayout() {
        return isXos();
    }

    public static boolean isCustomMessageStyle() {
        return isItel;
    }

    public static boolean isRegularLayout() {
        return isItel;
    }

    public static boolean isDimenLayout() {
        return isVersionAboveThirteen;
    }

    public static boolean isNewLayout() {
        return isVersionAboveThirteen;
    }

    public static boolean isFullWidthLayout() {
        return isLargeScreen();
    }

    public static boolean useFullWidthList() {
        return isLargeScreen();
    }

    public static boolean isShortBrandButton() {
        return isXos();
    }

    public static boolean isShortDefaultButton() {
        return isDefaultStyle();
    }

    public static boolean isDividerVisible() {
        // Dividers show only below OS 13, the opposite of the OS 13 layout checks.
        return !isVersionAboveThirteen;
    }

    public static boolean isNoteLayoutAdjusted() {
        return isOs14();
    }

    public static boolean isArtworkReloadNeeded() {
        return isOs14();
    }

    public static boolean shouldShrinkInLandscape() {
        // Recomputed on each call from the system configuration.
        return !isLargeScreen();
    }

    // ---- the smart widgets' checks, as their callers call them ----

    /**
     * The "no more suggestions" menu exists from OS 13 on.
     */
    public static boolean isNoMoreSuggestionMenuSupported() {
        return isVersionAboveThirteen;
    }

    /**
     * Landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Large screen.
     */
    public static boolean isLargeScreen(Context context) {
        // smallestScreenWidthDp does not change with rotation. A 411 dp phone gives false in both
        // orientations, and exactly 600 dp counts as large.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }

    // ---- screen ----

    public static int dp2px(Context context, float dp) {
        // Rounds half up for positive values: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0,
        // cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLandscape() {
        // Reads the system-wide configuration, not an activity's own, which can differ in
        // multi-window mode.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isDarkMode() {
        // Only the night bits of uiMode are compared.
        int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }

    public static boolean isTablet() {
        // An unfolded foldable is large but not a tablet.
        return isLargeScreen() && !isFoldDevice();
    }

    /**
     * A foldable: the system knows device states (folded, half open, open).
     */
    public static boolean isFoldDevice() {
        // getIdentifier gives 0 when the framework has no such array, and an empty array also
        // means not foldable.
        int id = Resources.getSystem().getIdentifier("config_foldedDeviceStates", "array", "android");
        try {
            return id != 0 && Resources.getSystem().getIntArray(id).length > 0;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public static boolean isFoldable() {
        return isFoldDevice();
    }

    public static boolean isFoldScreen() {
        return isFoldDevice();
    }

    /**
     * A foldable showing on its small screen.
     */
    public static boolean isFoldMiniScreen(Context context) {
        return isFoldDevice() && context.getResources().getConfiguration().smallestScreenWidthDp < LARGE_SCREEN_MIN_DP;
    }

    public static boolean isScreenFolded(Context context) {
        return isFoldMiniScreen(context);
    }

    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < LARGE_SCREEN_MIN_DP;
    }

    public static ScreenType getScreenType(Context context) {
        // Order matters. A non-foldable is always STRAIGHT whatever its size, and a foldable
        // narrower than 600 dp is on its outer screen. A wider one is the inner screen, split by
        // orientation: an 840 dp inner screen in landscape gives FOLD_INNER_HORIZONTAL.
        if (!isFoldDevice()) {
            return ScreenType.STRAIGHT;
        }
        if (isFoldMiniScreen(context)) {
            return ScreenType.FOLD_OUTER;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenType.FOLD_INNER_HORIZONTAL : ScreenType.FOLD_INNER_VERTICAL;
    }

    public static boolean isSplitScreen(Activity activity) {
        // True in any multi-window mode, not only split screen.
        return activity.isInMultiWindowMode();
    }

    /**
     * Text keeps its line breaks where a screen is wide enough to show them: large screens and
     * landscape.
     */
    public static boolean isMultiLineLayout(Context context) {
        return isLargeScreen(context) || isLandscape(context);
    }

    /**
     * The inner screen of a foldable turns with the device; other screens stay in portrait.
     */
    public static void setInnerScreenOrientation(Activity activity) {
        // Unspecified lets the inner screen follow the system's rotation; every other screen is
        // locked to portrait.
        activity.setRequestedOrientation(isFoldDevice() && !isFoldMiniScreen(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setupActivity(Activity activity) {
        setInnerScreenOrientation(activity);
    }

    // ---- packages, country, storage ----

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 ask for the basic package data only; a missing package is logged and gives
            // null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "getPackageInfo: no package " + packageName);
            return null;
        }
    }

    /**
     * The package's version code, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        // The int cast keeps only the low 32 bits of the long version code, that is, the version
        // code without its major part.
        return packageInfo == null ? -1 : (int) packageInfo.getLongVersionCode();
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name rather than null.
            return "";
        }
    }

    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null ISO code becomes an empty string, so callers never
        // get null.
        String country = tm == null ? null : tm.getNetworkCountryIso();
        return country == null ? "" : country;
    }

    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country;
    }

    /**
     * Upper-case two-letter country: the SIM's, else the network's, else the locale's.
     */
    public static String getCountryCode(Context context) {
        // Example: with no SIM country and the network reporting "ke", the result is "KE". If all
        // three sources are empty, the result is empty.
        String country = getSimCountry(context);
        if (TextUtils.isEmpty(country)) {
            country = getNetworkCountry(context);
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the upper-casing independent of the device language.
        return country.toUpperCase(Locale.ROOT);
    }

    public static String getCountryCodeNullSafe(Context context) {
        // A null context falls back to the application context.
        return getCountryCode(context == null ? AppContext.getContext() : context);
    }

    /**
     * Total size of the data partition, in GB.
     */
    public static long getStorageTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Uses binary gigabytes and truncates: 128,000,000,000 bytes divided by 1,073,741,824 is
        // about 119.2, so 119 is returned.
        return statFs.getTotalBytes() / (1024L * 1024L * 1024L);
    }

    public static long getTotalStorageGb() {
        return getStorageTotalSize();
    }

    public static long getDeviceCapacity() {
        return getStorageTotalSize();
    }

    /**
     * The bundle's entries as "{key=value, …}", for logs.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // The builder already holds "{", so a length above 1 means an entry was written and a
            // separator is due: two entries give {a=1, b=2}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
