package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The layout direction of a locale (View.LAYOUT_DIRECTION_LTR or _RTL).
 */
public class LocaleUtils {

    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

    public static int getDirection(Locale locale) {
        return getLayoutDirectionFromLocale(locale);
    }
}
