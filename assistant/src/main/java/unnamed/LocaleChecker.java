package unnamed;

import java.util.Locale;

/**
 * Tells the OCR screen whether a locale change still leaves it valid: it keeps running only while
 * the language it started with is the current one.
 */
public final class LocaleChecker {
    private static String startLanguage = Locale.getDefault().getLanguage();

    private LocaleChecker() {
    }

    public static boolean shouldKeepActivity() {
        String language = Locale.getDefault().getLanguage();
        boolean keep = language.equals(startLanguage);
        startLanguage = language;
        return keep;
    }
}
