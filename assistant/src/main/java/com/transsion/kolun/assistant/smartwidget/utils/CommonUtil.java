/*
 * Static helpers for the smart-widget code cover dp conversion, package and launcher queries,
 * color extraction from drawables, text-to-bitmap rendering, time and size formatting, and reading
 * or unzipping assets. The class holds no mutable state, only constants. Most methods need a
 * caller-supplied Context, but dip2px reads the global ContextHolder, so that holder must be set
 * first. Calls are layered: getAppLauncherVersion goes through getLauncherPackageName, then
 * getDefaultLauncherPackageName, then the installed and enabled checks. getColorFormDrawable picks
 * a drawable-specific overload, which passes a pixel to colorToHexString and then to matchColor.
 */
package com.transsion.kolun.assistant.smartwidget.utils;

import android.app.UiModeManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.widgetslib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ContextHolder;
import unnamed.Logger;

public class CommonUtil {
    /**
     * Extra downward shift, in pixels, added to the centered baseline in the auto-width
     * getBitmapForString so the glyphs sit slightly lower.
     */
    public static final float START_Y_OFFSET = 1.9f;
    private static final String TAG = "CommonUtil";
    /**
     * Byte thresholds are decimal (10^9), not binary, so getMemoryAndFormat reports 1,000,000,000
     * bytes as 1.00 GB.
     */
    private static final long B_GB = 1000000000;
    private static final long B_MB = 1000000;

    public static final String HOUR_FORMAT_12 = "12";
    public static final String HOUR_FORMAT_24 = "24";
    private static final String PACKAGE_XLAUNCHER = "com.transsion.XOSLauncher";
    private static final String PACKAGE_XLAUNCHER_UPGRADE = "com.transsion.XOSLauncher.upgrade";
    private static final String PACKAGE_HILAUNCHER = "com.transsion.hilauncher";
    private static final String PACKAGE_HILAUNCHER_UPGRADE = "com.transsion.hilauncher.upgrade";
    private static final String PACKAGE_ITEL_LAUNCHER = "com.transsion.itel.launcher";
    /**
     * Amount added to or subtracted from each RGB channel by matchColor.
     */
    private static final int OFFSET = 50;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px; it uses the global context, not a caller's.
     */
    public static int dip2px(float dipValue) {
        final float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns null when the package is not installed; the lookup failure is logged at info level
     * rather than thrown.
     */
    public static Drawable getApplicationIconByPackageName(Context context, String packageName) {
        Drawable icon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                icon = packageManager.getApplicationIcon(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "getApplicationIconByPackageName error: " + e.getMessage());
        }
        return icon;
    }

    /**
     * Loads a drawable resource id from the resources of the package that owns the named activity,
     * so the id must belong to that package, not to this app.
     */
    public static Drawable getShortCutIconByActivityName(Context context, Integer id, String packageName,
                                                         String activityName) {
        Drawable icon = null;
        // A null or non-positive id returns null without touching the package manager.
        if (id == null) {
            return icon;
        }
        if (id > 0) {
            // ComponentName.unflattenFromString expects the "package/class" form built here.
            String action = packageName + "/" + activityName;
            try {
                Resources resources = context.getPackageManager().getResourcesForActivity(
                        ComponentName.unflattenFromString(action));
                icon = resources.getDrawable(id);
            } catch (Throwable e) {
                Logger.error(TAG, "getShortCutIconByActivityName bind getIconResourceId error " + e.getMessage());
            }
        }
        return icon;
    }

    /**
     * Treats a value as whole when its fractional part is under 0.25, e.g. 3.2 gives true and 3.5
     * gives false; for negatives floor rounds down, so -1.1 has fraction 0.9 and gives false.
     */
    public static boolean isIntegerForFloat(float num) {
        double floor = Math.floor(num);
        double fraction = num - floor;
        return fraction < 0.25;
    }

    /**
     * Groups thousands with the default locale's separator, e.g. 1234567 becomes "1,234,567" where
     * the separator is a comma.
     */
    public static String convertNumberReadable(int number) {
        DecimalFormat groupingFormat = new DecimalFormat("#,###");
        return groupingFormat.format(number);
    }

    /**
     * Builds a copy of the current configuration with the requested locale and resolves the string
     * through a derived context, so the caller's context and locale stay unchanged.
     */
    public static String getStringByLocale(Context context, int stringId, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context config = context.createConfigurationContext(configuration);
        return config.getText(stringId).toString();
    }

    /**
     * Rasterizes at the drawable's intrinsic size in ARGB_8888 and resets its bounds to that size
     * as a side effect; a drawable without an intrinsic size reports -1, which Bitmap.createBitmap
     * rejects with an exception.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the UiModeManager night-mode setting, so only MODE_NIGHT_YES counts; automatic or
     * custom modes return false even when the screen is currently dark.
     */
    public static boolean isNightMode(Context context) {
        UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return null != modeManager && modeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static boolean isPhoneHasLock(Context context) {
        int passwordQuality;
        try {
            // LockPatternUtils is a hidden framework class, so it is reached through reflection
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(context);
            passwordQuality = (Integer) lockPatternUtilsClass.getMethod("getActivePasswordQuality")
                    .invoke(lockPatternUtils);
        } catch (Exception e) {
            Logger.error("reflectInternalUtils", "ex:" + e);
            return false;
        }
        // Any reflection failure has already returned false above; otherwise a nonzero password
        // quality counts as a lock.
        return passwordQuality != 0;
    }

    /**
     * Returns the inverse of the library's 24-hour check and logs the raw value.
     */
    public static boolean isTimeFormat12(Context context) {
        boolean isTimeFormat24 = Utils.is24HourFormat(context);
        Logger.info(TAG, "isTimeFormat12 is24HourFormat= " + isTimeFormat24);
        return !isTimeFormat24;
    }

    public static String getCountry(Context context) {
        String countryID = CommonUtils.getCountryCode(context);
        Logger.info(TAG, "getCountry: " + countryID);
        // TextUtils.isEmpty also covers null, so a missing country code from the common helper
        // falls back to the default locale's country.
        return TextUtils.isEmpty(countryID) ? Locale.getDefault().getCountry() : countryID;
    }

    /**
     * Dispatches on the drawable type: gradient drawables use their last gradient color, bitmap
     * drawables their center pixel, and anything else is rasterized and sampled at its center. A
     * null context or any exception yields empty text.
     */
    public static String getColorFormDrawable(Context context, @DrawableRes int id) {
        if (context == null) {
            return "";
        }
        try {
            Drawable drawable = context.getDrawable(id);
            if (drawable instanceof GradientDrawable) {
                return getColorFormDrawable((GradientDrawable) drawable);
            } else if (drawable instanceof BitmapDrawable) {
                return getColorFormDrawable((BitmapDrawable) drawable);
            }
            Bitmap bitmap = drawableToBitmap(drawable);
            // A null bitmap maps to -1, which colorToHexString turns into empty text.
            return colorToHexString(bitmap != null ? bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) : -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Shifts a color channel by OFFSET, going the other way when it would reach 0xff
    private static int matchColor(int color) {
        // For example 100 becomes 150, while 230 would reach 280 and so becomes 180; 205 reaches
        // exactly 255 and also goes down, to 155.
        int shifted = color + OFFSET;
        return shifted >= 0xff ? color - OFFSET : shifted;
    }

    /**
     * Each channel is shifted by matchColor and written as unpadded hex, and alpha is read as a
     * percentage of 255. For example 0xFF336699 with alpha 100 gives opacity "ff", red 51 to 101
     * "65", green 102 to 152 "98" and blue 153 to 203 "cb", so the result is "#ff6598cb".
     */
    public static String colorToHexString(int color, float alpha) {
        // -1 is the sentinel for no color; since -1 is also opaque white, that color yields empty
        // text as well.
        if (color == -1) {
            return "";
        }
        String red = Integer.toHexString(matchColor(Color.red(color)));
        String green = Integer.toHexString(matchColor(Color.green(color)));
        String blue = Integer.toHexString(matchColor(Color.blue(color)));
        String opacity = Integer.toHexString((int) (alpha / 100 * 255));
        return "#" + opacity + red + green + blue;
    }

    /**
     * Delegates with a fixed alpha of 1; neither form reads the color's own alpha channel.
     */
    public static String colorToHexString(int color) {
        return colorToHexString(color, 1);
    }

    /**
     * Uses the last entry of the gradient's color array, i.e. its end color; a drawable without a
     * color array, such as one set with a single solid color, gives empty text.
     */
    public static String getColorFormDrawable(GradientDrawable drawable) {
        int[] colors = drawable.getColors();
        String colorHex;
        if (colors != null && colors.length > 0) {
            colorHex = colorToHexString(colors[colors.length - 1]);
        } else {
            colorHex = "";
        }
        return colorHex;
    }

    /**
     * Samples only the center pixel, e.g. (50, 50) for a 100 by 101 bitmap because of integer
     * division.
     */
    public static String getColorFormDrawable(BitmapDrawable drawable) {
        String colorHex;
        Bitmap bitmap = drawable.getBitmap();

        if (bitmap != null) {
            int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            colorHex = colorToHexString(color);
        } else {
            colorHex = "";
        }
        return colorHex;
    }

    /**
     * Returns a two-element array of value and unit, with two decimals in US format so the
     * separator is always a dot. Below 10^9 bytes it reports megabytes, e.g. 512,000,000 gives
     * {"512.00", "MB"}, and from 10^9 up it reports gigabytes, e.g. 1,500,000,000 gives {"1.50",
     * "GB"}.
     */
    public static String[] getMemoryAndFormat(long bytes) {
        String[] memories = new String[2];
        long gbFormat = bytes / B_GB;
        String valueGb = String.format(Locale.US, "%.2f", bytes / (1000.0 * 1000.0 * 1000.0));
        String valueMb = String.format(Locale.US, "%.2f", bytes / (1000.0 * 1000));
        if (gbFormat < 1) {
            memories[0] = valueMb;
            memories[1] = "MB";
        } else {
            memories[0] = valueGb;
            memories[1] = "GB";
        }
        return memories;
    }

    /**
     * Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
     * image, and a null array fails on the length read.
     */
    public static Bitmap getBitmapFromBlob(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * When the package is not found, name stays null and the string concatenation returns the
     * four-character text "null", unlike getApplicationNameByPackageName, which returns empty
     * text.
     */
    public static String getAppNameByPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        CharSequence name = null;
        try {
            name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "getApplicationIconByPackageName error: " + e.getMessage());
        }
        return "" + name;
    }

    /**
     * A null or empty package name counts as not installed; otherwise the package counts as
     * installed when PackageManager can return its PackageInfo.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null && !packageName.isEmpty()) {
            PackageInfo pInfo = null;
            PackageManager packageManager = context.getPackageManager();
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info(TAG, "checkAppInstalled error: " + e.getMessage());
            }
            if (pInfo != null) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * Reads the ApplicationInfo enabled flag; a missing, null or empty package gives false.
     */
    public static boolean checkAppEnabled(Context context, String packageName) {
        boolean enabled = false;
        if (packageName != null && !packageName.isEmpty()) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                enabled = info.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info(TAG, "checkAppEnabled error: " + e.getMessage());
            }
        }
        return enabled;
    }

    /**
     * An empty or absent argument list counts as enabled; otherwise one installed and enabled
     * package among the arguments is enough to return true.
     */
    public static boolean isPackageEnabled(Context context, String... pkgs) {
        if (pkgs == null || pkgs.length == 0) {
            return true;
        }
        for (String pkg : pkgs) {
            if (checkAppInstalled(context, pkg) && checkAppEnabled(context, pkg)) {
                return true;
            }
        }
        return false;
    }

    public static String getApplicationNameByPackageName(Context context, String packageName) {
        String applicationName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "getApplicationNameByPackageName error: " + e.getMessage());
        }
        return applicationName;
    }

    /**
     * Returns empty text when the package is missing, but a package whose versionName is null
     * passes through parseVersionName unchanged and returns null.
     */
    public static String getApplicationVersionByPackageName(Context context, String packageName) {
        String applicationVersionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            applicationVersionName = packageInfo.versionName;
            applicationVersionName = parseVersionName(applicationVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "getApplicationIconByPackageName error: " + e.getMessage());
        }
        return applicationVersionName;
    }

    /**
     * Keeps only the part before the first hyphen when that part is longer than four characters,
     * e.g. "12.3.4-release" becomes "12.3.4", while "1.0-beta" stays whole because "1.0" is too
     * short.
     */
    private static String parseVersionName(String applicationVersionName) {
        if (!TextUtils.isEmpty(applicationVersionName) && applicationVersionName.contains("-")) {
            String[] versionNames = applicationVersionName.split("-");
            if (versionNames.length > 1 && !TextUtils.isEmpty(versionNames[0]) && versionNames[0].length() > 4) {
                applicationVersionName = versionNames[0];
            }
        }
        return applicationVersionName;
    }

    /**
     * Does nothing when the package has no launcher entry point, so an uninstalled package is
     * silently ignored.
     */
    public static void launchApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07"; it formats with the default locale, whose digits
     * are used as they are.
     */
    public static String formatTimeNumber(int number) {
        return String.format("%02d", number);
    }

    /**
     * Formats only the hour and minute in the default time zone, following the device's 12 or 24
     * hour setting.
     */
    public static String parseMillisecondsToDate(Context context, long sunrise) {
        Date date = new Date();
        date.setTime(sunrise);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(sunrise);
        StringBuilder timeBuilder = new StringBuilder();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int hour = cal.get(Calendar.HOUR);
        boolean is24Format = !isTimeFormat12(context);
        if (is24Format) {
            timeBuilder.append(formatTimeNumber(hourOfDay));
            timeBuilder.append(":");
            timeBuilder.append(formatTimeNumber(cal.get(Calendar.MINUTE)));
        } else {
            // Calendar.HOUR runs from 0 to 11, so midnight and noon map to 12, e.g. 00:30 gives
            // "12:30 AM" and 13:05 gives "01:05 PM".
            timeBuilder.append(formatTimeNumber(hour % 12 == 0 ? 12 : hour % 12));
            timeBuilder.append(":");
            timeBuilder.append(formatTimeNumber(cal.get(Calendar.MINUTE)));
            timeBuilder.append(hourOfDay >= 12 ? " PM" : " AM");
        }
        return timeBuilder.toString();
    }

    /**
     * Counts the bound widget ids for the given provider class; any exception from the widget
     * service is logged and counts as 0.
     */
    public static int getCountOfWidget(Context context, Class<? extends BaseWidgetProvider> cls) {
        int size = 0;
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        try {
            size = mAppWidgetManager.getAppWidgetIds(new
                    ComponentName(context, cls)).length;
        } catch (Exception e) {
            Logger.info(TAG, "getWidgetSize error: " + e.getMessage());
        }
        return size;
    }

    /**
     * Returns the class name of the first resolved MAIN/LAUNCHER activity in the package, or empty
     * text when there is none.
     */
    public static String getAppLauncherClassName(Context context, String packageName) {
        String className = "";
        PackageManager pm = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> apps;
        apps = pm.queryIntentActivities(resolveIntent, 0);

        for (ResolveInfo ri : apps) {
            if (ri != null && ri.activityInfo != null && !TextUtils.isEmpty(ri.activityInfo.name)) {
                className = ri.activityInfo.name;
                break;
            }
        }
        Logger.debug(TAG, "getAppLauncherClassName: " + className);
        return className;
    }

    /**
     * On the two device families flagged by CommonUtils, the upgrade package is preferred over the
     * base package, and each must be both installed and enabled, otherwise the result is empty
     * text. Any other device gets the third constant without an install check.
     */
    private static String getDefaultLauncherPackageName(Context context) {
        String defaultLauncherPkg;
        if (CommonUtils.isHiLauncherDevice()) {
            if (checkAppInstalled(context, PACKAGE_HILAUNCHER_UPGRADE)
                    && checkAppEnabled(context, PACKAGE_HILAUNCHER_UPGRADE)) {
                defaultLauncherPkg = PACKAGE_HILAUNCHER_UPGRADE;
            } else if (checkAppInstalled(context, PACKAGE_HILAUNCHER)
                    && checkAppEnabled(context, PACKAGE_HILAUNCHER)) {
                defaultLauncherPkg = PACKAGE_HILAUNCHER;
            } else {
                defaultLauncherPkg = "";
            }
        } else if (CommonUtils.isXLauncherDevice()) {
            if (checkAppInstalled(context, PACKAGE_XLAUNCHER_UPGRADE)
                    && checkAppEnabled(context, PACKAGE_XLAUNCHER_UPGRADE)) {
                defaultLauncherPkg = PACKAGE_XLAUNCHER_UPGRADE;
            } else if (checkAppInstalled(context, PACKAGE_XLAUNCHER)
                    && checkAppEnabled(context, PACKAGE_XLAUNCHER)) {
                defaultLauncherPkg = PACKAGE_XLAUNCHER;
            } else {
                defaultLauncherPkg = "";
            }
        } else {
            defaultLauncherPkg = PACKAGE_ITEL_LAUNCHER;
        }
        return defaultLauncherPkg;
    }

    /**
     * Resolves the current HOME activity. Its package is used directly when the name contains one
     * of the three checked fragments; otherwise the device default from
     * getDefaultLauncherPackageName is used. When nothing resolves, the result is empty text.
     */
    public static String getLauncherPackageName(Context context) {
        String launcherPkg = "";
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            Logger.debug(TAG, "getLauncherPackageName: " + resolveInfo.activityInfo.packageName);
            if (resolveInfo.activityInfo.packageName.contains("XOSLauncher") || resolveInfo.activityInfo.packageName.contains("hilauncher")
                    || resolveInfo.activityInfo.packageName.contains("itel")) {
                launcherPkg = resolveInfo.activityInfo.packageName;
            } else {
                launcherPkg = getDefaultLauncherPackageName(context);
            }
        }
        return launcherPkg;
    }

    public static String getAppLauncherVersion(Context context) {
        String launcherPackageName = getLauncherPackageName(context);
        if (TextUtils.isEmpty(launcherPackageName)) {
            return "";
        }
        String version = getApplicationVersionByPackageName(context, launcherPackageName);
        // Keeps only the part before the first underscore, e.g. "8.0.1_7" becomes "8.0.1", after
        // parseVersionName has already cut at a hyphen.
        if (!TextUtils.isEmpty(version) && version.contains("_")) {
            version = version.split("_")[0];
        }
        return version;
    }

    /**
     * Returns null for a null context, an empty name, or any read failure; otherwise it returns
     * the whole asset as text.
     */
    public static String loadJsonFromAssets(Context context, String filename) {
        if (context == null || TextUtils.isEmpty(filename)) {
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            is = context.getAssets().open(filename);
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 4];
            int len = 0;
            // Copies in 4 KB chunks until end of stream; ByteArrayOutputStream.toString decodes
            // with the platform default charset.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString();
        } catch (Exception e) {
            Logger.logThrowable(TAG, "loadJsonFromAssets e=", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.logThrowable(TAG, "loadJsonFromAssets io=", e);
            }
        }
        return null;
    }

    /**
     * The width, height and textSize arguments are dimension resource ids, textColor is a color
     * resource id and fontResId is a font resource. The text is centered horizontally on xAxis,
     * and yAxis is its baseline in pixels.
     */
    public static Bitmap getBitmapForString(Context context, String text, int width, int height, int textColor,
                                            int textSize, int xAxis, int yAxis, int fontResId, boolean isBold) {
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(width),
                context.getResources().getDimensionPixelSize(height), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        Typeface font;
        Typeface normal = Typeface.create(context.getResources().getFont(fontResId), Typeface.NORMAL);
        font = normal;
        p.setAntiAlias(true);
        p.setSubpixelText(true);
        p.setFakeBoldText(isBold);
        p.setTypeface(font);
        p.setStyle(Paint.Style.FILL);
        p.setColor(context.getResources().getColor(textColor, null));
        p.setTextSize(context.getResources().getDimensionPixelSize(textSize));
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, xAxis, yAxis, p);
        return bitmap;
    }

    /**
     * Sizes the bitmap to the measured text width and the given height dimension, then centers the
     * text inside it. The text must be non-empty, since a zero measured width is rejected by
     * Bitmap.createBitmap.
     */
    public static Bitmap getBitmapForString(Context context, String text, int height, int textColor,
                                            int textSize) {
        Paint p = new Paint();
        Typeface font;
        Typeface normal = Typeface.create(context.getResources().getFont(R.font.hios12digitalfont_bold), Typeface.NORMAL);
        font = normal;
        p.setAntiAlias(true);
        p.setSubpixelText(true);
        p.setTypeface(font);
        p.setStyle(Paint.Style.FILL);
        p.setColor(context.getResources().getColor(textColor, null));
        p.setTextSize(context.getResources().getDimensionPixelSize(textSize));
        p.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        float widthOfTextInPixels = p.measureText(text);
        Bitmap bitmap = Bitmap.createBitmap((int) widthOfTextInPixels, context.getResources().getDimensionPixelSize(height), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        float baseX = canvas.getWidth() / 2;
        // Puts the text's vertical midpoint at the canvas center, plus START_Y_OFFSET. For
        // example, with height 40, ascent -30 and descent 8, the baseline is 20 - (-22 / 2) + 1.9
        // = 32.9.
        float baseY = canvas.getHeight() / 2f - (p.descent() + p.ascent()) / 2 + START_Y_OFFSET;
        canvas.drawText(text, baseX, baseY, p);
        return bitmap;
    }

    /**
     * Compares the lists as sets, ignoring order and repeat counts, e.g. [a, a, b] matches [b, a];
     * a null on either side gives false.
     */
    public static boolean isSameList(List list1, List list2) {
        return list1 != null && list2 != null && list1.containsAll(list2) && list2.containsAll(list1);
    }

    /**
     * Accepts only the ASCII digits '0' to '9', not other Unicode digits.
     */
    public static boolean isArabicNumber(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Mirrors the bitmap horizontally with a -1 x-scale and returns the new filtered copy; the
     * source bitmap is left as it was.
     */
    public static Bitmap convertRTLBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Canvas canvas = new Canvas();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap reverseBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(reverseBitmap, src, dst, null);
        return reverseBitmap;
    }

    /**
     * True only for state 1 with type 2; isHeadsetPlugOut checks state 0 with the same type.
     */
    public static boolean isHeadsetConnected(TipsRecAppEvent event) {
        int state = event.state;
        int type = event.type;
        return state == 1 && type == 2;
    }

    public static boolean isHeadsetPlugOut(TipsRecAppEvent event) {
        return event.state == 0 && event.type == 2;
    }

    /**
     * Extracts every file entry of an asset zip into one flat directory. Folder paths are dropped,
     * so "a/b/c.txt" lands as "c.txt", and entries sharing a file name overwrite each other in
     * archive order.
     */
    public static boolean unZipAssetFile(Context context, String assetZipFile, String outputDir) {
        if (TextUtils.isEmpty(assetZipFile) || TextUtils.isEmpty(outputDir)) {
            return false;
        }
        Logger.debug(TAG, "unZipAssetFile assetZipFile=" + assetZipFile);
        Logger.debug(TAG, "unZipAssetFile outputDirectory=" + outputDir);

        ZipInputStream zis = null;
        File file = new File(outputDir);

        // A failed mkdirs is only logged; the later file writes then fail per entry.
        if (!file.exists()) {
            boolean initStatus = file.mkdirs();
            Logger.debug(TAG, "unZipAssetFile mkdirs=" + initStatus);
        }

        try {
            zis = new ZipInputStream(context.getAssets().open(assetZipFile));

            ZipEntry ze;
            byte[] buffer = new byte[(1024 * 1024)];
            int count;
            String filename;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                String absoluteFilePath = ze.getName();
                String singleName = absoluteFilePath.substring(absoluteFilePath.lastIndexOf("/") + 1);
                filename = singleName;

                File newFile = new File(outputDir + File.separator + filename);
                // createNewFile returns false for an existing file, which is only logged, because
                // the FileOutputStream below truncates and overwrites it anyway.
                boolean status = newFile.createNewFile();
                if (!status) {
                    Logger.debug(TAG, "unZipAssetFile createNewFile fail, singleName=" + singleName);
                }
                // A failed entry is logged and the remaining entries are still extracted
                try (FileOutputStream fout = new FileOutputStream(newFile)) {
                    // ZipInputStream.read stops at the end of the current entry, so the 1 MB
                    // buffer copies one entry per pass.
                    while ((count = zis.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                } catch (IOException ex) {
                    Logger.info(TAG, "unZipAssetFile write fail, singleName=" + singleName);
                }
            }
            zis.close();
        } catch (IOException ex) {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException closeEx) {
                    Logger.info(TAG, "unZipAssetFile close fail");
                }
            }
            return false;
        }
        return true;
    }
}
