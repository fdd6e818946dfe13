package com.transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.transsion.widgetslib.R;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers of the widget library: sizes, theme colours, layout direction and device kind.
 */
public final class Utils {

    /**
     * True on an Android 13 "Go" (low-RAM) device, where the library leaves out its heavier effects.
     */
    public static final boolean VERSION_T_GO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && SystemProperties.getBoolean("ro.config.low_ram", false);

    /**
     * True on a device with a folding screen.
     */
    public static final boolean OS_FOLD_SCREEN_SUPPORT = SystemProperties.getBoolean("ro.os_foldable_screen_support", false);

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The full height of the display in pixels, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        return context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds().height();
    }

    /**
     * The full width of the display in pixels, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        return context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds().width();
    }

    /**
     * The colour of a theme attribute, or of the given colour resource when the theme does not set it.
     */
    public static int getAttrColor(Context context, int attr, int defaultColorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return context.getColor(value.resourceId);
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return context.getColor(defaultColorRes);
    }

    /**
     * Lays the library's dynamic (system palette) colours over the activity's theme, where the system has
     * them (Android 12 and later). With force, they replace colours the theme already sets.
     */
    public static void adaptDyColor(Activity activity, boolean force) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.getTheme().applyStyle(R.style.OsDynamicColorOverlay, force);
        }
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when the locale writes its digits right to left too (an RTL locale with its own digits).
     */
    public static boolean isRtlDigit() {
        return isRtl() && DecimalFormatSymbols.getInstance(Locale.getDefault()).getZeroDigit() != '0';
    }

    /**
     * True when the context shows on a secondary display (an outer or second home screen).
     */
    public static boolean isSecondHome(Context context) {
        Display display;
        try {
            display = context.getDisplay();
        } catch (UnsupportedOperationException e) {
            return false;
        }
        return display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY;
    }

    /**
     * True while an accessibility service explores by touch (TalkBack), when press animations
     * are skipped.
     */
    public static boolean isTalkBackMode(Context context) {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
