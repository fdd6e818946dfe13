/*
 * Reads the OS brand and version from system properties and compares dotted version strings, with
 * helpers for font-scaled text sizes, px-to-sp conversion and a network check. getSystemProperty
 * reads properties through reflection on android.os.SystemProperties and caches the looked-up
 * method. The version constants are captured once at class load, while getBrandType re-reads the
 * brand on every call. getOsVersion picks the version for the current brand, and the
 * isLaterThanVersion checks pass it to compareVersion.
 */
package com.transsion.kolun.cardtemplate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Cached SystemProperties.get method, filled on first use. It is declared above the static
     * constants that call getSystemProperty, so its null initializer runs first and the cache set
     * by those calls is kept.
     */
    private static Method mGetMethondInvoke = null;

    public static final String BRAND_HIOS = "hios";
    public static final String BRAND_XOS = "xos";

    /**
     * 比较版本号小于
     */
    public static final int VERSION_LESS_THAN = 0;
    /**
     * 比较版本号等于
     */
    public static final int VERSION_EQUALS = 1;
    /**
     * 比较版本号大于
     */
    public static final int VERSION_GREATER_THAN = 2;
    /**
     * 比较版本号无效
     */
    public static final int VERSION_INVALID = -1;

    /**
     * Default for OS_VERSION_HIOS_ITEL, and also the fallback getVersionInfo returns, for either
     * brand, when no three-part number is found.
     */
    public static final String OS_VERSION_8_6_HIOS_IIEL = "8.6.0";
    /**
     * 比较版本号，是否大于等于10
     */
    public static final String OS_VERSION_8_6_XOS = "10.6.0";

    /**
     * 比较版本号，是否大于等于8
     */
    public static final String OS_VERSION_8_6_XOS_TWO = "8.6.0";

    /**
     * 比较版本号，是否大于等于12.0
     */
    public static final String OS_VERSION_12_0 = "12.0.0";

    /**
     * 比较版本号，是否大于等于13.0
     */
    public static final String OS_VERSION_13_0 = "13.0.0";

    /**
     * 品牌类型: xos/hios
     */
    public static final String OS_BRAND_TYPE = getSystemProperty("ro.tranos.type", BRAND_HIOS);

    /**
     * hios/itel品牌系统版本号
     */
    public static final String OS_VERSION_HIOS_ITEL = getVersionInfo(getSystemProperty("ro.tranos.version", OS_VERSION_8_6_HIOS_IIEL));

    /**
     * xos品牌系统版本号
     */
    public static final String OS_VERSION_XOS = getVersionInfo(getSystemProperty("ro.tranos.version", OS_VERSION_8_6_XOS));

    /**
     * Extracts the first run of three dot-separated digit groups, so "V12.1.3_beta" gives
     * "12.1.3". A value with only two parts, such as "12.1", has no match and yields "8.6.0".
     */
    public static String getVersionInfo(String osVersion) {
        Log.d(TAG, "getVersionInfo osVersion " + osVersion);
        String pattern = "\\d+(\\.\\d+){2}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(osVersion);

        if (m.find()) {
            osVersion = m.group();
            Log.d(TAG, "getVersionInfo version " + osVersion);
            return osVersion;
        }
        return OS_VERSION_8_6_HIOS_IIEL;
    }

    /**
     * 比较版本号
     * @param version1 版本号1
     * @param version2 版本号2
     * @return VERSION_LESS_THAN，返回值小于
     * VERSION_EQUALS，返回值等于
     * VERSION_GREATER_THAN，返回值大于
     * VERSION_INVALID，返回值无效
     */
    public static int compareVersion(final String version1, final String version2) {
        // Only digits and dots pass these checks; null, or any other character as in "12.0-beta",
        // returns VERSION_INVALID.
        if (version1 != null && version2 != null && version1.matches("(\\d*\\.?\\d*)+") && version2.matches("(\\d*\\.?\\d*)+")) {
            // 比较的尺寸,0.1.0 比较的就是 3 项；0.0.3 比较的就是一项
            String[] verions1Arr = version1.split("\\.");
            String[] verions2Arr = version2.split("\\.");

            // Missing or empty parts count as 0, so "12" equals "12.0.0" and "" equals "0". "12.1"
            // against "12.0.5" is decided at the second part: 1 > 0 gives VERSION_GREATER_THAN.
            int compareSize = Math.max(verions1Arr.length, verions2Arr.length);
            int num1 = 0;
            int num2 = 0;

            for (int i = 0; i < compareSize; i++) {
                num1 = i < verions1Arr.length && !verions1Arr[i].isEmpty() ? Integer.parseInt(verions1Arr[i]) : 0;
                num2 = i < verions2Arr.length && !verions2Arr[i].isEmpty() ? Integer.parseInt(verions2Arr[i]) : 0;
                if (num1 < num2) {// 版本号小于
                    return VERSION_LESS_THAN;
                } else if (num1 > num2) {// 版本号大于
                    return VERSION_GREATER_THAN;
                }
            }
            // 版本号相等
            return VERSION_EQUALS;
        }
        return VERSION_INVALID;
    }

    /**
     * Returns null when the class is absent; getSystemProperty then fails on the null and falls
     * back to its default.
     */
    private static Class<?> getClassName() {
        Class<?> clName = null;
        try {
            clName = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clName;
    }

    /**
     * 获取系统属性值
     *
     * @param property 属性名
     * @param defValue 默认方式下的值
     * @return 属性值，获取失败时返回默认值
     */
    public static String getSystemProperty(String property, String defValue) {
        String result = defValue;

        // Any failure in the lookup or the call, including a missing class or method, is swallowed
        // and leaves result at defValue.
        try {
            if (mGetMethondInvoke == null) {
                mGetMethondInvoke = getClassName().getMethod("get", String.class, String.class);
            }
            result = (String) mGetMethondInvoke.invoke(null, property, defValue);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 获取品牌类型
     *
     * @return 品牌类型
     */
    public static String getBrandType() {
        return getSystemProperty("ro.tranos.type", CommonUtils.BRAND_HIOS);
    }

    /**
     * Reads the dimension in pixels and multiplies it by the capped font scale: 14 px at a system
     * scale of 1.3 gives 14 * 1.15 = 16.1. A non-positive dimension returns -1.
     */
    public static float getScaledTextSize(final Context context, final int dimRes) {
        float fontScale = getFontScale(context);
        float textSize = context.getResources().getDimension(dimRes);
        if (textSize > 0) {
            return fontScale * textSize;
        }
        return -1;
    }

    /**
     * Same scaling for a raw pixel value; a px of 0 or less returns -1 without reading the
     * configuration.
     */
    public static float getScaledPxTextSize(final Context context, int px) {
        if (px > 0) {
            float fontScale = getFontScale(context);
            return fontScale * px;
        }
        return -1;
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 44 px at
        // scaledDensity 3 is 14.67 + 0.5, truncated to 15.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * True only when there is an active network and the system returns capabilities for it; the
     * contents of those capabilities are not inspected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities info = connectivityManager.getNetworkCapabilities(network);
                return info != null;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否是xos品牌
     * @return 是xos品牌返回true，否则返回false
     */
    public static boolean isBrandXos() {
        return CommonUtils.BRAND_XOS.equals(getBrandType());
    }

    /**
     * Scales below 1.15 pass through unchanged, so smaller system fonts still shrink text.
     */
    public static float getFontScale(Context context) {
        // 字体大小缩放范围控制在 1.15倍以内
        float fontScale = context.getResources().getConfiguration().fontScale;
        fontScale = Math.min(fontScale, 1.15f);
        return fontScale;
    }

    public static String getOsVersion() {
        // Chooses by the live brand property but returns versions captured at class load.
        if (isBrandXos()) {
            return OS_VERSION_XOS;
        }
        return OS_VERSION_HIOS_ITEL;
    }

    /**
     * 是否不低于12.0版本
     * @return 版本号大于或等于12.0返回true，否则返回false
     */
    public static boolean isLaterThanVersion12_0() {
        // Greater than VERSION_LESS_THAN accepts EQUALS and GREATER_THAN; VERSION_INVALID (-1)
        // also fails the test, so an unparsable version gives false.
        return compareVersion(getOsVersion(), OS_VERSION_12_0) > VERSION_LESS_THAN;
    }

    /**
     * 是否不低于13.0版本
     * @return 版本号大于或等于13.0返回true，否则返回false
     */
    public static boolean isLaterThanVersion13_0() {
        return compareVersion(getOsVersion(), OS_VERSION_13_0) > VERSION_LESS_THAN;
    }
}
